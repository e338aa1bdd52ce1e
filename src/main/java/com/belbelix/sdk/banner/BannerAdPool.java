package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;

/**
 * Creates {@link BannerAd}s.
 */
public final class BannerAdPool {

    /**
     * Never instantiated; banners come only from load.
     */
    private BannerAdPool() {
    }

    /**
     * Creates a banner for the ad unit and starts loading it into the container; it counts its
     * impression once the container is visible and refreshes on the server's interval.
     *
     * @param size the banner's size in dp, as asked of the server.
     */
    @NonNull
    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    public static BannerAd load(@NonNull Activity activity,
                                @NonNull ViewGroup container,
                                @NonNull String adUnitId,
                                @NonNull BannerSize size,
                                @Nullable BannerAdCallback callback) {
        // The storage is shared by every banner of this ad unit, so they share the handshake,
        // settings and cooldown.
        final BannerAdImpl ad = new BannerAdImpl(activity, container, adUnitId, size, new RefreshController(),
                new HierarchyVisibilityChecker(), AdUnitStorage.getInstance(adUnitId, AdType.BANNER));
        // The callback is set before loading starts, so no event of the first load is missed.
        ad.setCallback(callback);
        // The returned banner is usually still loading; it is not ready on return.
        ad.loadAd();
        return ad;
    }
}
