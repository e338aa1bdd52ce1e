package com.belbelix.sdk.interstitial;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

/**
 * Creates {@link InterstitialAd}s.
 */
public final class InterstitialAdPool {

    private InterstitialAdPool() {
    }

    /**
     * Creates an interstitial for the ad unit and starts loading it; the callback hears when it
     * is ready to show.
     *
     * @param activity the activity that shows the ad.
     */
    @NonNull
    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    public static InterstitialAd load(@NonNull Activity activity,
                                      @NonNull String adUnitId,
                                      @Nullable InterstitialAdCallback callback) {
        final InterstitialAdImpl ad = new InterstitialAdImpl(activity, adUnitId);
        ad.setCallback(callback);
        ad.loadAd();
        return ad;
    }
}
