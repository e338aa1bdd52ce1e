package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

/**
 * Keeps track of published {@link NativeAssetsAd Ads}
 */
class NativeAssetsAdSource extends AdSource {

    NativeAssetsAdSource(@NonNull AdCache adCache) {
        super(adCache);
    }

    /**
     * Executed when an ad is removed from this source.
     *
     * @param ad the removed {@link NativeAssetsAd}.
     */
    protected void onAdRemoved(@NonNull NativeAssetsAd ad) {
        // Nothing to do by default
    }

    @Nullable
    @Override
    public Ad put(@NonNull Ad ad) {
        // Any Ad that is not a NativeAssetsAdAdSourceWrapper fails this cast with a
        // ClassCastException.
        return put((NativeAssetsAdAdSourceWrapper) ad);
    }

    @Override
    protected void onRemove(@NonNull Ad ad) {
        // Removal is forwarded to the onAdRemoved hook, which does nothing unless a subclass
        // overrides it.
        onAdRemoved((NativeAssetsAd) ad);
    }

    @Nullable
    public synchronized NativeAssetsAdAdSourceWrapper put(@NonNull final NativeAssetsAdAdSourceWrapper ad) {
        return (NativeAssetsAdAdSourceWrapper) super.put(ad);
    }

    @Nullable
    @Override
    public synchronized NativeAssetsAdAdSourceWrapper remove(@NonNull String adUnitId) {
        return (NativeAssetsAdAdSourceWrapper) super.remove(adUnitId);
    }

}
