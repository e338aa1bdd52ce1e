package com.belbelix.sdk.nativead.listeners;

/**
 * What a native ad's VAST player view reports to the layout that holds it.
 */
public interface NativeAdVastPlayerViewListener {

    void onClick();

    void onCompleted();

    /**
     * Called when the player fails to play its video.
     */
    void onError();

    void onStarted();
}
