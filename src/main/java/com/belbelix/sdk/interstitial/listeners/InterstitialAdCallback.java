package com.belbelix.sdk.interstitial.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * The events of an {@link InterstitialAd}, told on the UI thread.
 */
public interface InterstitialAdCallback {

    void onAdLoaded(@NonNull InterstitialAd ad);

    void onAdFailed(@NonNull InterstitialAd ad, @NonNull ResponseStatus status);

    /**
     * The ad was shown and its impression counted.
     */
    void onAdOpened(@NonNull InterstitialAd ad);

    void onAdClicked(@NonNull InterstitialAd ad);

    void onAdClosed(@NonNull InterstitialAd ad);
}
