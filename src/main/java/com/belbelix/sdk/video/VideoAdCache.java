package com.belbelix.sdk.video;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.AdCache;

/**
 * The cache of the video ads that {@link VideoAdPool} hands out.
 */
final class VideoAdCache {

    /**
     * Static: one cache for the whole process, shared by every caller of getDefault.
     */
    @NonNull
    private static final AdCache DEFAULT = new AdCache();

    private VideoAdCache() {
    }

    @NonNull
    static AdCache getDefault() {
        return DEFAULT;
    }
}
