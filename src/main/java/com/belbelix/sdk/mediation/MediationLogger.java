package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;

/**
 * The logger handed to mediation adapters; it writes through the SDK's {@link Logger}.
 */
public class MediationLogger {

    /**
     * The only instance, as the constructor is private.
     */
    @NonNull
    public static final MediationLogger LOGGER = new MediationLogger();

    private MediationLogger() {
    }

    public void error(@NonNull String message) {
        // Goes to logcat and, once settings have arrived, to the remote logger too.
        Logger.error(message);
    }

    public void error(@NonNull String message, @Nullable Throwable t) {
        Logger.error(message, t);
    }
}
