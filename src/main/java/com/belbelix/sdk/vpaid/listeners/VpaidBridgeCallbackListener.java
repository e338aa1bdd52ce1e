package com.belbelix.sdk.vpaid.listeners;

/**
 * The player page's VPAID wrapper is ready for the handshake.
 */
public interface VpaidBridgeCallbackListener {

    /**
     * The handshake call getHandshakeVersion is meant to follow this signal, not page load.
     */
    void onWrapperReady();
}
