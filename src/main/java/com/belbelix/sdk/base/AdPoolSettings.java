/*
 * Holds optional pool settings parsed from JSON: a Capacity and an ad-unit time to live in
 * milliseconds. Builder reads the "capacity" object and the "ttl" number, and build() drops
 * invalid values, so a null field means the setting was absent or rejected.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * A type that contains advertisement pool settings
 */
public class AdPoolSettings {

    @Nullable
    @VisibleForTesting
    final Capacity capacity;
    @Nullable
    @VisibleForTesting
    public final Long adUnitTtlMillis;

    protected AdPoolSettings(@Nullable Capacity capacity, @Nullable Long adUnitTtlMillis) {
        this.capacity = capacity;
        this.adUnitTtlMillis = adUnitTtlMillis;
    }

    public static class Builder {

        @Nullable
        protected Capacity.Builder capacityBuilder;
        @Nullable
        protected Long ttlMillis;

        public Builder() {
        }

        /**
         * -1 serves as the marker for a missing or non-numeric "ttl", so a ttl of exactly -1 is
         * treated as absent.
         */
        public Builder(@NonNull JSONObject json) {
            if (json.optJSONObject(JsonKeys.CAPACITY) != null) {
                capacityBuilder = new Capacity.Builder(json.optJSONObject(JsonKeys.CAPACITY));
            }

            if (json.optInt(JsonKeys.TTL, -1) != -1) {
                // The JSON ttl is in seconds. For example, 30 becomes 30 * 1000L = 30000 ms, and
                // the long multiply keeps large values from overflowing int.
                ttlMillis = json.optInt(JsonKeys.TTL) * 1000L;
            }
        }

        @Nullable
        public AdPoolSettings build() {
            // A negative ttl other than -1, for example -5 giving -5000 ms, is reset to null here.
            if (ttlMillis != null && ttlMillis < 0) {
                ttlMillis = null; // default
            }

            return new AdPoolSettings(
                    capacityBuilder != null ? capacityBuilder.build() : null,
                    ttlMillis);
        }
    }

    interface JsonKeys {
        String CAPACITY = "capacity";
        String TTL = "ttl";
    }
}
