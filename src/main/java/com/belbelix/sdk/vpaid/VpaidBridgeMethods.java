package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;

/**
 * The calls of the player page's VPAID wrapper that are not VPAID's own.
 */
public interface VpaidBridgeMethods {

    /**
     * Starts the VPAID handshake with the player's version; the creative answers through
     * {@link com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener}.
     */
    void getHandshakeVersion(@NonNull String version);
}
