/*
 * Each method answers one VpaidAdRequests getter, so a getter call has no return value and its
 * result arrives later through the matching callback here.
 */
package com.belbelix.sdk.vpaid.listeners;

/**
 * The creative's answers to the VpaidAdRequests getters.
 */
public interface VpaidCallbackResultListener {

    void onGetAdDurationResult(long duration);

    void onGetAdExpandedResult(boolean expanded);

    void onGetAdLinearResult(boolean linear);

    void onGetAdRemainingTimeResult(long remainingTime);

    void onGetAdSkippableStateResult(boolean skippable);

    void onGetAdVolumeResult(float volume);
}
