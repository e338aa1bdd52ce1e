package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.AdCache;

/**
 * The native ads kept for reuse by {@link NativeAdPool}, one per ad unit.
 */
public final class NativeAdCache {

    /**
     * One instance per process, made when the class loads and shared by every caller.
     */
    @NonNull
    private static final AdCache DEFAULT = new AdCache();

    private NativeAdCache() {
    }

    @NonNull
    public static AdCache getDefault() {
        return DEFAULT;
    }
}
