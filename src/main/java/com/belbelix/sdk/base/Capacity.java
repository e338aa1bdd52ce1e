/*
 * Holds optional minimum and maximum pool sizes read from the "min" and "max" JSON keys. Builder
 * parses them and build() turns any value below 1 into null, so each field is either a positive
 * count or null.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * A type that contains advertisement pool capacity settings
 */
public class Capacity {

    @Nullable
    public final Integer min;
    @Nullable
    public final Integer max;

    protected Capacity(@Nullable Integer min, @Nullable Integer max) {
        this.min = min;
        this.max = max;
    }

    public static class Builder {

        @Nullable
        Integer min;
        @Nullable
        Integer max;

        public Builder(@NonNull JSONObject json) {
            // -1 marks a missing key, so a stored value of exactly -1 is treated the same as
            // absent.
            if (json.optInt(Capacity.JsonKeys.MIN, -1) != -1) {
                min = json.optInt(Capacity.JsonKeys.MIN);
            }

            if (json.optInt(Capacity.JsonKeys.MAX, -1) != -1) {
                max = json.optInt(Capacity.JsonKeys.MAX);
            }
        }

        @NonNull
        public Capacity build() {
            // Values below 1 count as unset. For example, min 0 and max 5 build Capacity(null, 5).
            if (min != null && min < 1) {
                min = null;
            }

            if (max != null && max < 1) {
                max = null;
            }

            return new Capacity(min, max);
        }
    }

    interface JsonKeys {
        String MIN = "min";
        String MAX = "max";
    }
}
