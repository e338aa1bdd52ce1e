package com.belbelix.sdk.nativeassets.mediation;

/**
 * How a native assets ad loads its resources. The loader has one way so far, so all options are
 * equal; a pooled ad is reused for any of them.
 */
public final class NativeAdResourceLoaderOptions {

    @Override
    public boolean equals(Object other) {
        // Every instance equals every other, which matches the constant hashCode, so lookups by
        // options never tell them apart.
        return other instanceof NativeAdResourceLoaderOptions;
    }

    @Override
    public int hashCode() {
        return NativeAdResourceLoaderOptions.class.hashCode();
    }
}
