package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

/**
 * The creative's answer to the VPAID handshake: its VPAID version.
 */
public interface VpaidHandshakeResultListener {

    /**
     * version may be null, so check it before comparing versions.
     */
    void onHandshakeVersionResult(@Nullable String version);
}
