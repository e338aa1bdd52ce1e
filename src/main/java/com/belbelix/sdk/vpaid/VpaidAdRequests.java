package com.belbelix.sdk.vpaid;

/**
 * The VPAID getters; the creative answers each through
 * {@link com.belbelix.sdk.vpaid.listeners.VpaidCallbackResultListener}.
 */
public interface VpaidAdRequests {

    /**
     * These return nothing; each answer arrives later through the matching onGet...Result call.
     */
    void getAdDuration();

    void getAdExpanded();

    void getAdLinear();

    void getAdRemainingTime();

    void getAdSkippable();

    void getAdVolume();
}
