package com.belbelix.sdk.nativead.vast;

/**
 * What the fullscreen player of a native ad's video reports back to the inline player that
 * started it.
 */
interface FullscreenCallback {

    void onClick();

    void onCompleted();

    /**
     * Also sent when the activity could not build its player.
     */
    void onError();

    void onStarted();
}
