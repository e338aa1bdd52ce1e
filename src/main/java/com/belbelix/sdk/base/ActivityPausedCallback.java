package com.belbelix.sdk.base;

/**
 * Told when the activity showing it pauses.
 */
public interface ActivityPausedCallback {

    /**
     * BaseAd passes this to both the shown and the loading adapter.
     */
    void onActivityPaused();
}
