package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * An adapter that measures how long its loading took; the measure goes with its reports.
 */
public interface Latent {

    /**
     * Null when the adapter has nothing measured to send.
     */
    @Nullable
    Latency getLatency();
}
