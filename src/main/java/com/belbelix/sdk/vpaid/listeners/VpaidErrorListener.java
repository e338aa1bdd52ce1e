/*
 * Receives the creative's failure; the message may be null.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

/**
 * The creative failed.
 */
public interface VpaidErrorListener {

    void onAdError(@Nullable String message);
}
