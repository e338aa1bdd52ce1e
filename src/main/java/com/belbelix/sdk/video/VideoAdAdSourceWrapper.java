/*
 * Wraps a VideoAd and forwards every VideoAd call unchanged to it, with one extra step on activity
 * destruction. After the wrapped ad handles onActivityDestroyed, the wrapper asks its
 * VideoAdSource to remove the wrapper registered under the ad's unit id. Tests can reach the
 * source through the protected adSource field.
 */
package com.belbelix.sdk.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.video.listeners.VideoAdCallback;

class VideoAdAdSourceWrapper implements VideoAd {

    @NonNull
    @VisibleForTesting
    protected final VideoAdSource adSource;

    @NonNull
    private final VideoAd ad;

    /* package */ VideoAdAdSourceWrapper(@NonNull VideoAd ad, @NonNull VideoAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    @Override
    @NonNull
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Override
    @NonNull
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isCloseButtonEnabled() {
        return ad.isCloseButtonEnabled();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void onActivityDestroyed() {
        ad.onActivityDestroyed();
        // Runs after the ad's own cleanup and keys the removal by the ad's unit id, so the entry
        // is dropped only once the ad has been destroyed.
        adSource.removeWrapper(ad.getAdUnitId());
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void setCallback(@Nullable VideoAdCallback callback) {
        ad.setCallback(callback);
    }

    @Override
    public void showAd() {
        ad.showAd();
    }
}
