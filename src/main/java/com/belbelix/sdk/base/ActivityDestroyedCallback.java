package com.belbelix.sdk.base;

/**
 * Told when the activity showing it is destroyed.
 */
public interface ActivityDestroyedCallback {

    /**
     * Called once the activity is gone; the ad should release what it holds.
     */
    void onActivityDestroyed();
}
