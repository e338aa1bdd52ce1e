package com.belbelix.sdk.video.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.video.VideoAd;

/**
 * What a {@link VideoAd} tells its host, on the UI thread.
 */
public interface VideoAdCallback {

    void onAdLoaded(@NonNull VideoAd ad);

    void onAdFailed(@NonNull VideoAd ad, @NonNull ResponseStatus status);

    void onAdOpened(@NonNull VideoAd ad);

    void onAdClicked(@NonNull VideoAd ad);

    void onAdClosed(@NonNull VideoAd ad);

    /**
     * The ad's video played to its end.
     */
    void onAdCompleted(@NonNull VideoAd ad);
}
