package com.belbelix.sdk.interstitial;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

/**
 * A full-screen ad, shown in MraidActivity. Get one from {@link InterstitialAdPool}; show it once
 * the callback's onAdLoaded has come (or {@link #isReady()} says so).
 */
public interface InterstitialAd extends Ad {

    @UiThread
    void showAd();

    @UiThread
    void reloadAd();

    void setCallback(@Nullable InterstitialAdCallback callback);

    @Nullable
    InterstitialAdCallback getCallback();
}
