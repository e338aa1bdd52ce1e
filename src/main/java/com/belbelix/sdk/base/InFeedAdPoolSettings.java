/*
 * Builds in-feed pool settings from a JSON section. The base builder reads the ttl, and this
 * builder adds an in-feed capacity parsed with maxVideo. build() lets the base builder make its
 * settings, then takes only their ttl and pairs it with the in-feed capacity.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * The handshake's AD_POOL_IN_FEED section: AD_POOL's ttl and capacity, the capacity with maxVideo.
 */
public class InFeedAdPoolSettings extends AdPoolSettings {

    @Nullable
    public final InFeedCapacity capacity;

    /**
     * The same in-feed capacity also goes to the base constructor, so the base part of the object
     * and this field hold one object.
     */
    private InFeedAdPoolSettings(@Nullable InFeedCapacity capacity, @Nullable Long adUnitTtlMillis) {
        super(capacity, adUnitTtlMillis);
        this.capacity = capacity;
    }

    public static class Builder extends AdPoolSettings.Builder {

        @Nullable
        private InFeedCapacity.Builder inFeedCapacity;

        public Builder(@NonNull JSONObject json) {
            super(json);
            // Only an object under the capacity key builds one; otherwise the capacity stays null.
            if (json.optJSONObject(JsonKeys.CAPACITY) != null) {
                inFeedCapacity = new InFeedCapacity.Builder(json.optJSONObject(JsonKeys.CAPACITY));
            }
        }

        @NonNull
        @Override
        public InFeedAdPoolSettings build() {
            // Only the ttl of the base result is used; its own capacity is left behind.
            final AdPoolSettings settings = super.build();
            return new InFeedAdPoolSettings(inFeedCapacity == null ? null : inFeedCapacity.build(),
                    settings.adUnitTtlMillis);
        }
    }
}
