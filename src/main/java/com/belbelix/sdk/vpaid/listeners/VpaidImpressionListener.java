/*
 * Receives the creative's impression, with ad position and video duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidImpressionListener {

    void onAdImpression(long adPosition, long videoAdDuration);
}
