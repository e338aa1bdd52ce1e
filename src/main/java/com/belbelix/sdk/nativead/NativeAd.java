package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

/**
 * A native ad, loaded through {@link NativeAdPool}. Once its callback hears onAdLoaded, it renders
 * into a {@link NativeAdView}.
 */
public interface NativeAd extends Ad, ActivityPausedCallback, ActivityResumedCallback {

    /**
     * Releases the ad; it loads and renders nothing after this.
     */
    @UiThread
    void destroy();

    @Nullable
    NativeAdView.Attributes getAdViewAttributes();

    /**
     * Null unless a builder was set, and then renderAdView() returns null.
     */
    @Nullable
    NativeAdView.Builder getAdViewBuilder();

    @Nullable
    NativeAdCallback getCallback();

    /**
     * Needs the INTERNET permission and must be called on the UI thread.
     */
    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    void reloadAd();

    /**
     * Renders the ad into a new view made by the ad's NativeAdView.Builder.
     *
     * @return the view, or null without a builder
     */
    @Nullable
    @UiThread
    NativeAdView renderAdView();

    /**
     * Renders the ad into the given view; a view of an earlier ad is reused.
     */
    @UiThread
    void renderAdView(@NonNull NativeAdView adView);

    /**
     * May be null. The callback's methods are annotated to run on the UI thread.
     */
    void setCallback(@Nullable NativeAdCallback callback);
}
