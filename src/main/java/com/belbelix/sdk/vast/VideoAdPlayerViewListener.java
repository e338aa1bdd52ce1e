package com.belbelix.sdk.vast;

/**
 * What a fullscreen video ad's player view reports to its host.
 */
public interface VideoAdPlayerViewListener {

    /**
     * The ad started playing.
     */
    void onStarted();

    /**
     * The user clicked the ad.
     */
    void onClick();

    /**
     * The video played to its end.
     */
    void onCompleted();

    /**
     * The ad is finished with and can be closed.
     */
    void onClosed();

    /**
     * The player hit an error.
     */
    void onError();
}
