package com.belbelix.sdk.base;

/**
 * Where an ad is in its life: INITIAL (nothing loaded), LOADING, READY (loaded, can be shown),
 * CLICK (clicked; the user may come back to the app).
 */
public enum AdState {
    INITIAL,
    LOADING,
    READY,
    /**
     * Set on the first click only; a close returns the ad to INITIAL.
     */
    CLICK
}
