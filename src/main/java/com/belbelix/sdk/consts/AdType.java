package com.belbelix.sdk.consts;

import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * The ad formats, sent to the server by name. Each has the time a loaded ad stays usable when the
 * handshake gives no AD_POOL ttl.
 */
public enum AdType {

    BANNER(TimeUnit.MINUTES.toMillis(30)),
    INTERSTITIAL(TimeUnit.HOURS.toMillis(1)),
    NATIVE(TimeUnit.HOURS.toMillis(1)),
    VIDEO(TimeUnit.HOURS.toMillis(1));

    private final long ttlMillis;

    AdType(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    /**
     * @return the type with this exact name, or null for null or an unknown name.
     */
    @Nullable
    public static AdType parse(@Nullable String name) {
        for (AdType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public long ttlMillis() {
        return ttlMillis;
    }
}
