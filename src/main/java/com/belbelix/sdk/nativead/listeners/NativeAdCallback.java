package com.belbelix.sdk.nativead.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.NativeAd;

/**
 * The life of a native ad's load and display, told on the UI thread.
 */
public interface NativeAdCallback {

    /**
     * The ad may now render into a NativeAdView.
     */
    @UiThread
    void onAdLoaded(@NonNull NativeAd nativeAd);

    /**
     * The load failed, and status carries the reason.
     */
    @UiThread
    void onAdFailed(@NonNull NativeAd nativeAd, @NonNull ResponseStatus status);

    /**
     * The ad was seen: its impression counted.
     */
    @UiThread
    void onAdOpened(@NonNull NativeAd nativeAd);

    /**
     * Called when the user clicks the ad.
     */
    @UiThread
    void onAdClicked(@NonNull NativeAd nativeAd);

    @UiThread
    void onAdClosed(@NonNull NativeAd nativeAd);

    /**
     * The ad's video played to its end.
     */
    @UiThread
    void onAdCompleted(@NonNull NativeAd nativeAd);
}
