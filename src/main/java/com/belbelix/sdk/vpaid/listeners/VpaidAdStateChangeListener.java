/*
 * One implementation follows a creative from loading through start to stop, skip or user close;
 * the timed events also carry ad position and video ad duration.
 */
package com.belbelix.sdk.vpaid.listeners;

/**
 * A creative's state changes, as VPAID reports them.
 */
public interface VpaidAdStateChangeListener {

    void onAdLoaded();

    void onAdInited();

    void onAdStarted(long adPosition, long videoAdDuration);

    void onAdStopped(long adPosition, long videoAdDuration);

    void onAdSkipped(long adPosition, long videoAdDuration);

    void onAdLinearChange(boolean linear);

    void onAdUserClose(long adPosition, long videoAdDuration);
}
