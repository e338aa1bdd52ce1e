package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * The status every ad server response carries: OK (served), EMPTY (nothing to serve) or ERROR.
 */
public enum ResponseStatus {

    OK,
    EMPTY,
    ERROR;

    /**
     * @return the status with this exact name, or null for null or an unknown name.
     */
    @Nullable
    public static ResponseStatus parse(@Nullable String name) {
        // Exact, case-sensitive match: "ok", an unknown name or null gives null, never a default.
        for (ResponseStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }
}
