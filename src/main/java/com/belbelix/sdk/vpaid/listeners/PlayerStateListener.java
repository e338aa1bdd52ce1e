package com.belbelix.sdk.vpaid.listeners;

/**
 * The state code of a VpaidPlayer changed (see VpaidPlayer#changeState).
 */
public interface PlayerStateListener {

    /**
     * state is the integer code set in VpaidPlayer#changeState; its meaning lives there.
     */
    void onStateChange(int state);
}
