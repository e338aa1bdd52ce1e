package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.Collection;

/**
 * Wrapper implementation of {@link NativeAssetsAd}
 */
class NativeAssetsAdAdSourceWrapper implements NativeAssetsAd, OnActivityDestroyListener, NativeAssetsAdCallback {

    @NonNull
    private final NativeAssetsAdImpl ad;
    @NonNull
    private final NativeAssetsAdSource adSource;
    /**
     * Notified about reflection of a provided NativeAd on UI
     */
    private boolean impressionRecorded;
    /**
     * Holds the last {@link NativeAssets} that was loaded for
     * determine whether the {@link #loadedTimeInMillis} should be
     * reset or not
     */
    @Nullable
    private NativeAssets lastLoaded;
    /**
     * Holds the time in milliseconds that was
     * when the {@link NativeAssets} was loaded
     */
    private long loadedTimeInMillis;
    /**
     * Listens for the destruction of Activities
     */
    @Nullable
    private NativeAssetsLifecycleCallbacks lifecycleCallbacks;
    /**
     * The implementation of this callback should be done by the entity that created current {@link NativeAssetsAd}
     */
    @Nullable
    private NativeAssetsAdCallback callback;

    /**
     * Registers itself as the wrapped ad's callback, so events pass through here and are
     * re-reported with this wrapper as the ad. The load time starts at construction, so the TTL
     * check works before the first load.
     */
    NativeAssetsAdAdSourceWrapper(@NonNull NativeAssetsAdImpl ad, @NonNull NativeAssetsAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
        this.ad.setCallback(this);
        this.loadedTimeInMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Any earlier registration is removed first, with its listener cleared, so each wrapper keeps
     * at most one set of callbacks. Without an Application nothing is registered.
     */
    void registerLifecycleCallbacks(@NonNull Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);
        if (application != null) {
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.setOnActivityDestroyListener(null));
            }
            lifecycleCallbacks = new NativeAssetsLifecycleCallbacks().setOnActivityDestroyListener(this);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            Logger.debug("Not possible to obtain Application instance from current Context. Please don't forget to " +
                    "unregister");
        }
    }

    /**
     * Age is measured on the elapsedRealtime clock from the last new load, against the TTL stored
     * for this ad unit.
     */
    boolean isCacheExpired() {
        final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(getAdUnitId(), AdType.NATIVE);
        return adUnitStorage.isTtlExpired(loadedTimeInMillis);
    }

    void unregisterLifecycleCallbacks(@NonNull Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.setOnActivityDestroyListener(null));
            lifecycleCallbacks = null;
        }
    }

    boolean hasRecordedImpression() {
        return impressionRecorded;
    }

    @Override
    public void destroy() {
        // A ready ad with no impression that has not expired stays in the source, and only its
        // views are detached so it can be shown again. Otherwise it is destroyed, removed, and
        // disconnected.
        if (ad.isReady() && !impressionRecorded && !isCacheExpired()) {
            Logger.warn("[NativeAssetsAd] Destroyed Ad has no recorded impression. This behaviour may affect " +
                    "fillrate. Ad will be kept in cache");
            // We only unregister the views
            ad.unregisterViews();
        } else {
            ad.destroy();
            // Remove the ad from the ad source
            adSource.remove(ad.getAdUnitId());
            // Clearing the callback stops late events from the destroyed ad reaching this wrapper.
            ad.setCallback(null);
            // No longer need to listen for lifecycle changes
            unregisterLifecycleCallbacks(getContext());
        }
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return ad.getConfig();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        ad.loadAd();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the destruction of the Activity that is this ad's context matters here.
        if (activity.equals(getContext())) {
            ad.unregisterViews();
            // Same keep rule as destroy(), except that views are always detached and the lifecycle
            // callbacks are always dropped.
            if (!ad.isReady() || isCacheExpired() || impressionRecorded) {
                ad.destroy();
                // Remove the ad from the ad source
                adSource.remove(ad.getAdUnitId());
                ad.setCallback(null);
            }
            // No longer need to listen for lifecycle changes
            unregisterLifecycleCallbacks(activity);
        }
    }

    @Override
    public void onAdClicked(@NonNull NativeAssetsAd ad) {
        // We consider that on any click event, an impression has been also recorded
        impressionRecorded = true;
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus status) {
        if (callback != null) {
            callback.onAdFailed(this, status);
        }
    }

    @Override
    public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets nativeAssets) {
        // This compares by identity. The same NativeAssets instance delivered again keeps the
        // impression flag and load time, while a new instance resets both.
        if (lastLoaded != nativeAssets) {
            // Keep the loaded NativeAssets so that a newly loaded ad can be detected by the check above
            lastLoaded = nativeAssets;
            impressionRecorded = false;
            loadedTimeInMillis = SystemClock.elapsedRealtime();
        }
        if (callback != null) {
            // Report this wrapper as the loaded ad instead of the wrapped one
            callback.onAdLoaded(this, nativeAssets);
        }
    }

    @Override
    public void onAdOpened(@NonNull NativeAssetsAd ad) {
        // Opening counts as an impression, just as a click does.
        impressionRecorded = true;
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        ad.registerAdChoiceViewForClick(adChoiceView);
    }

    @Override
    public void registerViewForImpression(@NonNull View adRenderedView) {
        ad.registerViewForImpression(adRenderedView);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> clickableViews) {
        ad.registerViewsForClick(clickableViews);
    }

    @Deprecated
    @UiThread
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterViews() {
        ad.unregisterViews();
    }
}
