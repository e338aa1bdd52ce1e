/*
 * The creative's video moves through start, first quartile, midpoint, third quartile and
 * completion, and each step arrives with the ad position and video ad duration.
 */
package com.belbelix.sdk.vpaid.listeners;

/**
 * The progress of the creative's video, by quartile.
 */
public interface VpaidVideoPlaybackListener {

    void onAdVideoStart(long adPosition, long videoAdDuration);

    void onAdVideoFirstQuartile(long adPosition, long videoAdDuration);

    void onAdVideoMidpoint(long adPosition, long videoAdDuration);

    void onAdVideoThirdQuartile(long adPosition, long videoAdDuration);

    void onAdVideoComplete(long adPosition, long videoAdDuration);
}
