/*
 * Narrows the generic ad source to VideoAdAdSourceWrapper entries. The overridden put and remove
 * hand off to synchronized typed methods, so callers using either the base or the typed API share
 * one lock on this instance and get wrappers back.
 */
package com.belbelix.sdk.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleAdSource;
import com.belbelix.sdk.base.cache.AdCache;

class VideoAdSource extends LifecycleAdSource {

    protected VideoAdSource(@NonNull final AdCache cache) {
        super(cache);
    }

    @Nullable
    protected synchronized VideoAdAdSourceWrapper putWrapper(@NonNull final VideoAdAdSourceWrapper videoAdAdSourceWrapper) {
        // Calls super.put explicitly; calling put here would go back through the override below
        // and recurse without end.
        return (VideoAdAdSourceWrapper) super.put(videoAdAdSourceWrapper);
    }

    @Nullable
    protected synchronized VideoAdAdSourceWrapper removeWrapper(@NonNull final String adUnitIdentifier) {
        return (VideoAdAdSourceWrapper) super.remove(adUnitIdentifier);
    }

    @Nullable
    @Override
    protected Ad put(@NonNull final Ad adModel) {
        return putWrapper((VideoAdAdSourceWrapper) adModel);
    }

    @Nullable
    @Override
    protected Ad remove(@NonNull final String adUnitIdentifier) {
        return removeWrapper(adUnitIdentifier);
    }

}
