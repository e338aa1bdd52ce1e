package com.belbelix.sdk.nativead.internal.listeners;

/**
 * Hears a native ad's video start and end.
 */
public interface MediaListener {

    void onVideoStarted();

    void onVideoCompleted();
}
