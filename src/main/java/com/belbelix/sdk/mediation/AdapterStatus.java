package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * The outcome a mediation adapter reports when it fails; sent to the server in external reports.
 */
public enum AdapterStatus {

    ERROR;

    /**
     * @return the status with this exact name, or null for null or an unknown name.
     */
    @Nullable
    public static AdapterStatus parse(@Nullable String name) {
        // Exact, case-sensitive match; as ERROR is the only value, any other name, null included,
        // gives null.
        for (AdapterStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }
}
