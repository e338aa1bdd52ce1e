/*
 * Parses the impression thresholds from a JSON section through its Builder. The builder starts
 * from the defaults and replaces each one only with an in-range value. build then freezes the
 * values into the options; the percent is inherited from VisibilityOptions.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The handshake's IMPRESSION_CHECKING section, {"minVisiblePercent":50,"minVisibleMillis":1000}:
 * an impression counts once the ad has been that visible for that long. A missing or out-of-range
 * value takes its default (50 %, 1 s).
 */
public class ImpressionOptions extends VisibilityOptions {

    private static final int DEFAULT_MIN_VISIBLE_PERCENT = 50;
    private static final long DEFAULT_MIN_VISIBLE_MILLIS = 1000L;

    public final long minVisibleMillis;

    private ImpressionOptions(int minVisiblePercent, long minVisibleMillis) {
        super(minVisiblePercent);
        this.minVisibleMillis = minVisibleMillis;
    }

    public static class Builder {

        private int minVisiblePercent = DEFAULT_MIN_VISIBLE_PERCENT;
        private long minVisibleMillis = DEFAULT_MIN_VISIBLE_MILLIS;

        public Builder(@NonNull JSONObject json) {
            final int percent = json.optInt(JsonKeys.MIN_VISIBLE_PERCENT, -1);
            // optInt gives -1 for a missing or non-numeric key, which falls outside 1 to 100. For
            // example, 0 or 150 keeps 50.
            if (percent >= 1 && percent <= 100) {
                minVisiblePercent = percent;
            }
            final long millis = json.optLong(JsonKeys.MIN_VISIBLE_MILLIS, -1);
            // Zero is accepted: the impression is then recorded as soon as the first visible check
            // runs, with no extra wait.
            if (millis >= 0) {
                minVisibleMillis = millis;
            }
        }

        @NonNull
        public ImpressionOptions build() {
            return new ImpressionOptions(minVisiblePercent, minVisibleMillis);
        }
    }

    private interface JsonKeys {
        String MIN_VISIBLE_PERCENT = "minVisiblePercent";
        String MIN_VISIBLE_MILLIS = "minVisibleMillis";
    }
}
