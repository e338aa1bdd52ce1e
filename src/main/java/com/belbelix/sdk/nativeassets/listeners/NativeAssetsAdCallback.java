package com.belbelix.sdk.nativeassets.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

/**
 * The life of a native assets ad, told on the UI thread.
 */
public interface NativeAssetsAdCallback {

    /**
     * The assets are loaded: the app renders them and registers its views with the ad.
     */
    @UiThread
    void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets nativeAssets);

    /**
     * Loading failed; the status carries the mediation result that ended the load.
     */
    @UiThread
    void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus status);

    /**
     * The impression was counted.
     */
    @UiThread
    void onAdOpened(@NonNull NativeAssetsAd ad);

    /**
     * A click on the ad was reported.
     */
    @UiThread
    void onAdClicked(@NonNull NativeAssetsAd ad);
}
