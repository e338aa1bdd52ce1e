package com.belbelix.sdk.logger;

import android.support.annotation.Nullable;

/**
 * Log levels, least severe first: the channels compare them by declaration order.
 */
public enum Level {

    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    /**
     * @return the level with this exact name, or null for null or an unknown name.
     */
    @Nullable
    public static Level parse(@Nullable String name) {
        // Exact, case-sensitive match: "debug" gives null, and a null name matches nothing rather
        // than throwing.
        for (Level level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        return null;
    }
}
