package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.cache.AdCache;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;

/**
 * Loads {@link NativeAssetsAd}s in a pooled way: the ad of an ad unit that was not seen yet, has
 * not expired and has an equal config is reused.
 */
public final class NativeAssetsAdPool {

    /**
     * One source shared by every ad unit and every load call in the process.
     */
    @NonNull
    private static final NativeAssetsAdSource AD_SOURCE = new NativeAssetsAdSource(new AdCache());

    private NativeAssetsAdPool() {
    }

    /**
     * @see #load(Context, String, NativeAssetsConfig, NativeAssetsAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAssetsAd load(@NonNull Context context,
                                      @NonNull String adUnitId,
                                      @Nullable NativeAssetsAdCallback callback) {
        // Default loader options. Since reuse needs an equal config, loads through this overload
        // can share pooled ads.
        return load(context, adUnitId, new NativeAssetsConfig(new NativeAdResourceLoaderOptions()), callback);
    }

    /**
     * Loads the ad unit's native assets ad; the callback hears onAdLoaded with its assets.
     *
     * @param context  the Activity that shows the ad; the ad is released when it is destroyed
     * @return the ad
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAssetsAd load(@NonNull Context context,
                                      @NonNull String adUnitId,
                                      @NonNull NativeAssetsConfig config,
                                      @Nullable NativeAssetsAdCallback callback) {
        // A pooled ad of this ad unit that the validator accepts for this config, else null.
        NativeAssetsAdAdSourceWrapper wrapper = (NativeAssetsAdAdSourceWrapper)
                AD_SOURCE.get(adUnitId, new NativeAssetsAdValidator(config));
        if (wrapper == null) {
            wrapper = new NativeAssetsAdAdSourceWrapper(new NativeAssetsAdImpl(context, adUnitId, config,
                    AdUnitStorage.getInstance(adUnitId, AdType.NATIVE)), AD_SOURCE);
            // Pooled at once, so a later load with the same ad unit and config can get it.
            AD_SOURCE.put(wrapper);
        }
        // Done on every load, reused ads included.
        wrapper.registerLifecycleCallbacks(context);
        // Set before loadAd, so events of this load can reach this callback.
        wrapper.setCallback(callback);
        wrapper.loadAd();
        return wrapper;
    }
}
