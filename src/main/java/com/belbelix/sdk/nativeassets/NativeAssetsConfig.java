package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;

import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;

/**
 * How a native assets ad is loaded; a pooled ad is reused only for an equal config.
 */
public class NativeAssetsConfig {

    @NonNull
    public final NativeAdResourceLoaderOptions adapterConfig;

    public NativeAssetsConfig(@NonNull NativeAdResourceLoaderOptions adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    @Override
    public boolean equals(Object other) {
        // Equality follows the loader options alone, and hashCode agrees. Configs with equal
        // options share pooled ads.
        return other instanceof NativeAssetsConfig && adapterConfig.equals(((NativeAssetsConfig) other).adapterConfig);
    }

    @Override
    public int hashCode() {
        return adapterConfig.hashCode();
    }
}
