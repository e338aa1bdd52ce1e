package com.belbelix.sdk.vpaid.player;

/**
 * The creative didn't answer a request in time.
 */
public interface TimeoutListener {

    /**
     * @param requestType the {@link ExpectedVpaidResponse} that was awaited.
     */
    void onTimeout(@ExpectedVpaidResponse int requestType);
}
