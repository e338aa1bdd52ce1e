/*
 * Receives the creative's pause, with ad position and video duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidPauseListener {

    void onAdPaused(long adPosition, long videoAdDuration);
}
