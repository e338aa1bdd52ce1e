/*
 * Acts as a NativeAd and an activity pause/resume receiver by passing every call straight to one
 * NativeAdImpl, returning its results unchanged. It holds only two final references, set once in
 * the constructor, and keeps no state of its own. The only extra step is on teardown, where the
 * owning NativeAdSource is told to drop its entry for this ad.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

/**
 * Wraps a {@link NativeAdImpl} that belongs to a {@link NativeAdSource}.
 *
 * All calls are delegated to the wrapped ad, except that
 * {@link #destroy()} also notifies the ad source.
 */
class NativeAdAdSourceWrapper implements ActivityPausedCallback, ActivityResumedCallback, NativeAd {

    @NonNull
    private final NativeAdSource adSource;

    @NonNull
    private final NativeAdImpl ad;

    /**
     * Neither argument is null-checked here, so callers must pass both non-null, as the
     * annotations require.
     */
    NativeAdAdSourceWrapper(@NonNull NativeAdImpl ad, @NonNull NativeAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    /**
     * Tears down the native ad, releases its resources and removes it from the ad source.
     */
    @Override
    public void destroy() {
        ad.destroy();
        // Runs after the ad is destroyed, and the ad unit id used as the removal key is read from
        // the ad only after destroy() has returned.
        adSource.removeWrapper(ad.getAdUnitId());
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Nullable
    @Override
    public NativeAdView.Attributes getAdViewAttributes() {
        return ad.getAdViewAttributes();
    }

    @Nullable
    @Override
    public NativeAdView.Builder getAdViewBuilder() {
        return ad.getAdViewBuilder();
    }

    @Nullable
    @Override
    public NativeAdCallback getCallback() {
        return ad.getCallback();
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

    /**
     * Pause and resume are forwarded so the wrapped ad sees the same activity lifecycle as the
     * wrapper.
     */
    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    /**
     * The annotation mirrors the wrapped call, so callers of the wrapper need the INTERNET
     * permission too.
     */
    @RequiresPermission("android.permission.INTERNET")
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Nullable
    @Override
    public NativeAdView renderAdView() {
        return ad.renderAdView();
    }

    @Override
    public void renderAdView(@NonNull NativeAdView adView) {
        ad.renderAdView(adView);
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback callback) {
        ad.setCallback(callback);
    }
}
