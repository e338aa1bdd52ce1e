package com.belbelix.sdk.video;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.video.listeners.VideoAdCallback;

/**
 * Factory class to have pool of {@link VideoAd}'s.
 */
public class VideoAdPool {

    @NonNull
    private static final VideoAdSource adSource = new VideoAdSource(VideoAdCache.getDefault());

    private VideoAdPool() {
        // Hides the constructor, this is a purely static class.
    }

    /**
     * Reuses the cached ad for this unit when the validator accepts it for this activity and
     * close-button setting. Otherwise it creates one and registers its wrapper in the shared
     * source.
     */
    @NonNull
    private static VideoAd get(@NonNull final Activity activity,
                               @NonNull final String adUnitId,
                               final boolean isCloseButtonEnabled,
                               @Nullable final VideoAdCallback callback) {

        VideoAd videoAd = (VideoAd) adSource.get(adUnitId, new VideoAdValidator(activity, isCloseButtonEnabled));
        if (videoAd == null) {
            final VideoAdImpl videoAdImpl = new VideoAdImpl(activity, adUnitId, isCloseButtonEnabled, callback);
            // The wrapper links the ad to the source, so the cache entry can be replaced or
            // removed by ad unit id.
            videoAd = new VideoAdAdSourceWrapper(videoAdImpl, adSource);

            adSource.putWrapper((VideoAdAdSourceWrapper) videoAd);
        }

        // Set even on a cache hit, so events go to the latest caller and not to whoever created
        // the ad.
        videoAd.setCallback(callback);
        return videoAd;
    }

    /**
     * Creates a new ad object with the specified configuration.
     * Each call to this method will load a new ad.
     * <b>Caching</b>: Ad objects are kept in a cache and reused.
     *
     * @param context             The activity that initiates the ad load.
     * @param adUnitId            An {@link String} that uniquely identifies your ad unit.
     * @param isCloseButtonEnabled An boolean that enables the X button in the case of a VAST Ad.
     * @param callback            A {@link VideoAdCallback} object to get notified when ad changes its state.
     * @return {@link VideoAd} object.
     */
    @NonNull
    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    public static VideoAd load(@NonNull final Activity context,
                               @NonNull final String adUnitId,
                               final boolean isCloseButtonEnabled,
                               @Nullable final VideoAdCallback callback) {

        final VideoAd videoAd = get(context, adUnitId, isCloseButtonEnabled, callback);
        // Called for both cached and new ads, so every load requests a fresh ad.
        videoAd.reloadAd();
        return videoAd;
    }
}
