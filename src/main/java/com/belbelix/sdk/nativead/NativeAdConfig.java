package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;

/**
 * What a native ad hands to the third-party network adapters it builds
 * (NativeMediationAdapterRegistry); the SDK's own adapters take nothing from it.
 */
public class NativeAdConfig {

    private NativeAdConfig() {
    }

    public static class Builder {

        @NonNull
        public NativeAdConfig build() {
            // The config has no fields, so every build gives a new, empty instance.
            return new NativeAdConfig();
        }
    }
}
