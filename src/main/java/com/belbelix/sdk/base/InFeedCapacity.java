/*
 * Parses an in-feed capacity. The base builder reads min and max, and this builder adds an
 * optional maxVideo; build() copies min and max from the base result into an InFeedCapacity.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * In-feed pool capacity: {"min":1,"max":3,"maxVideo":2}; maxVideo caps the ads with video.
 */
public class InFeedCapacity extends Capacity {

    @Nullable
    public final Integer maxVideo;

    private InFeedCapacity(@Nullable Integer min, @Nullable Integer max, @Nullable Integer maxVideo) {
        super(min, max);
        this.maxVideo = maxVideo;
    }

    public static class Builder extends Capacity.Builder {

        @Nullable
        private Integer maxVideo;

        public Builder(@NonNull JSONObject json) {
            super(json);
            // -1 or a missing key counts as absent; 0 allows no video.
            if (json.optInt(JsonKeys.MAX_VIDEO, -1) >= 0) {
                // Any negative value, not just -1, leaves maxVideo null; for example, -5 is
                // skipped, while 2 passes the check and is stored as 2.
                maxVideo = json.optInt(JsonKeys.MAX_VIDEO);
            }
        }

        @NonNull
        @Override
        public InFeedCapacity build() {
            final Capacity capacity = super.build();
            // The base result is built only to carry its min and max over into the in-feed type.
            return new InFeedCapacity(capacity.min, capacity.max, maxVideo);
        }
    }

    private interface JsonKeys {
        String MAX_VIDEO = "maxVideo";
    }
}
