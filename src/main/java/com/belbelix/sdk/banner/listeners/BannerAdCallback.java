package com.belbelix.sdk.banner.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * The events of a {@link BannerAd}, told on the UI thread.
 */
public interface BannerAdCallback {

    void onAdLoaded(@NonNull BannerAd ad);

    /**
     * status gives why the load ended, such as EMPTY or ERROR.
     */
    void onAdFailed(@NonNull BannerAd ad, @NonNull ResponseStatus status);

    /**
     * The banner was seen and its impression counted.
     */
    void onAdOpened(@NonNull BannerAd ad);

    void onAdClicked(@NonNull BannerAd ad);

    void onAdClosed(@NonNull BannerAd ad);
}
