/*
 * Carries the inputs a client-side adapter needs, assembled through a Builder whose setters each
 * store one value and return the builder for chaining. build passes on whatever was set, so any
 * value left unset stays null, and adapters must check each field before use. The maps and the
 * location are kept by reference, so changes the caller makes to them later are seen through this
 * object.
 */
package com.belbelix.sdk.mediation;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * What a client-side mediation adapter gets to request its ad: the user profile, the size, the
 * device location and the network's settings from the mediation response.
 */
public class AdRequestData {

    @Nullable
    public final Map<String, String> userProfile;
    @Nullable
    public final BannerSize bannerSize;
    @Nullable
    public final Location location;
    @Nullable
    public final Map<String, String> serverParameters;

    private AdRequestData(@Nullable Map<String, String> userProfile,
                          @Nullable BannerSize bannerSize,
                          @Nullable Location location,
                          @Nullable Map<String, String> serverParameters) {
        this.userProfile = userProfile;
        this.bannerSize = bannerSize;
        this.location = location;
        this.serverParameters = serverParameters;
    }

    /**
     * The builder is mutable and can be reused: two calls to build give two objects that share the
     * same maps and location.
     */
    public static class Builder {

        @Nullable
        private Map<String, String> userProfile;
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private Location location;
        @Nullable
        private Map<String, String> serverParameters;

        /**
         * Passing null clears a value set earlier.
         */
        @NonNull
        public Builder setUserProfile(@Nullable Map<String, String> userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        @NonNull
        public Builder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        @NonNull
        public Builder setServerParameters(@Nullable Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        @NonNull
        public AdRequestData build() {
            // Nothing is validated, so a request with every field null is legal.
            return new AdRequestData(userProfile, bannerSize, location, serverParameters);
        }
    }
}
