/*
 * Tracks a period during which user interaction is excluded, either for a number of minutes or for
 * good. The expiry time is fixed when the object is built, and isActive compares it with the
 * current clock. Builder fills the settings from JSON, from setters or from an existing instance,
 * and build() supplies defaults.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * A type that contains the exclude user interactions minutes period
 */
public final class DoNotDisturb {

    /**
     * A delay of 0 sets expiredMillis to 0, so the period is over at once unless foreverMode is
     * set.
     */
    private final long delayMillis;
    private final long expiredMillis;
    private final boolean foreverMode;

    private DoNotDisturb(long delayMillis, boolean foreverMode) {
        this.delayMillis = delayMillis;
        this.foreverMode = foreverMode;

        // Expiry counts from the moment of construction. For example, a delay of 600000 ms built
        // at time T stays active until T + 600000.
        this.expiredMillis = delayMillis != 0 ? System.currentTimeMillis() + delayMillis : 0;
    }

    boolean isActive() {
        return foreverMode || expiredMillis > System.currentTimeMillis();
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        @Nullable
        private Long delayMillis;
        @Nullable
        private Boolean foreverMode;

        public Builder() {
        }

        /**
         * Copies only the delay and the mode. Building from the copy starts a new window from the
         * current time instead of keeping the old expiry.
         */
        public Builder(@NonNull DoNotDisturb doNotDisturb) {
            this.delayMillis = doNotDisturb.delayMillis;
            this.foreverMode = doNotDisturb.foreverMode;
        }

        public Builder(@NonNull JSONObject json) {
            // A JSON object without a usable "minutes" value means forever mode.
            foreverMode = true;
            if (json.optInt(JsonKeys.MINUTES, -1) != -1) {
                // Minutes are turned into milliseconds with long arithmetic. For example, 10 gives
                // 10 * 60 * 1000 = 600000 ms and switches forever mode off.
                delayMillis = json.optInt(JsonKeys.MINUTES) * 60L * 1000L;
                foreverMode = false;
            }
        }

        @NonNull
        public DoNotDisturb build() {
            // Unset values fall back to no delay and no forever mode, so a plain new
            // Builder().build() is never active.
            if (delayMillis == null) {
                delayMillis = 0L;
            }

            if (foreverMode == null) {
                foreverMode = false;
            }
            return new DoNotDisturb(delayMillis, foreverMode);
        }

        @NonNull
        public Builder setForeverMode(@Nullable Boolean foreverMode) {
            this.foreverMode = foreverMode;
            return this;
        }

        @NonNull
        public Builder setMilliseconds(@Nullable Long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }
    }

    private interface JsonKeys {
        String MINUTES = "minutes";
    }
}
