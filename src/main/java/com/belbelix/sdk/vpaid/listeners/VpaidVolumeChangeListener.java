/*
 * Receives the creative's new volume, with ad position and video duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidVolumeChangeListener {

    void onAdVolumeChange(float volume, long adPosition, long videoAdDuration);
}
