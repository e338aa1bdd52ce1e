/*
 * Receives the creative's playing event, with position and video duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidPlayingListener {

    void onAdPlaying(long adPosition, long videoAdDuration);
}
