package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

/**
 * Thrown when a mediation command can't be turned into an adapter.
 */
public class InvalidConfigurationException extends Exception {

    /**
     * Carries only a message; no cause is chained to it.
     */
    public InvalidConfigurationException(@NonNull String message) {
        super(message);
    }
}
