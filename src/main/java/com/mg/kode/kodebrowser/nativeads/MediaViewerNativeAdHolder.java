package com.mg.kode.kodebrowser.nativeads;

import android.content.Context;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdPool;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.managers.KodeUserManager;

/**
 * The media viewer's native ad, loaded through the ad SDK from the ad unit
 * R.string.ad_unit_native_media_viewer and rendered from the ad unit's layout template into the
 * container it is attached to. Premium users get none.
 */
public class MediaViewerNativeAdHolder implements NativeAdCallback {

    /**
     * A string resource id, turned into the unit name on each load.
     */
    private final int adUnitId;
    private Callback callback;
    private NativeAd nativeAd;
    private ViewGroup container;
    private Runnable onLoaded;

    public MediaViewerNativeAdHolder() {
        this(R.string.ad_unit_native_media_viewer);
    }

    /**
     * Package-private: classes in this package, such as DownloadDetailsNativeAdHolder, choose
     * another ad unit through it.
     */
    MediaViewerNativeAdHolder(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOnDismissCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads the ad; once loaded it is shown in the container and onLoaded runs.
     */
    public void attachTo(Context context, ViewGroup container, Runnable onLoaded) {
        if (KodeUserManager.isPremium(context)) {
            // Premium users get nothing: no load, and neither onLoaded nor the dismiss callback
            // ever runs.
            return;
        }
        this.container = container;
        this.onLoaded = onLoaded;
        nativeAd = NativeAdPool.load(context, context.getString(adUnitId), DynamicNativeAdView.BUILDER, this);
    }

    public void release() {
        if (nativeAd != null) {
            // Nulled after destroying, so a second release does nothing.
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        // Clears whatever the container held, so only this ad shows.
        container.removeAllViews();
        container.addView(ad.renderAdView());
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    @Override
    public void onAdFailed(NativeAd ad, ResponseStatus status) {
        // A failure reaches only the dismiss callback. onLoaded never runs, and the container
        // keeps its earlier views.
        if (callback != null) {
            callback.onFailedToLoad(new IllegalStateException("Native ad failed: " + status));
        }
    }

    @Override
    public void onAdOpened(NativeAd ad) {
    }

    @Override
    public void onAdClicked(NativeAd ad) {
    }

    @Override
    public void onAdClosed(NativeAd ad) {
    }

    @Override
    public void onAdCompleted(NativeAd ad) {
    }

    public interface Callback {
        void onFailedToLoad(Throwable throwable);
    }
}
