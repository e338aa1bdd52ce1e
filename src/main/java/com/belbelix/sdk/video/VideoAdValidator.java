package com.belbelix.sdk.video;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.validators.AdSourceValidator;

/**
 * Accepts a kept video ad for the same activity and the same close-button setting.
 */
class VideoAdValidator implements AdSourceValidator<VideoAd> {

    @NonNull
    private final Activity activity;
    private final boolean closeButtonEnabled;

    VideoAdValidator(@NonNull Activity activity, boolean closeButtonEnabled) {
        this.activity = activity;
        this.closeButtonEnabled = closeButtonEnabled;
    }

    @Override
    public boolean isValid(@NonNull VideoAd ad) {
        // The context is compared by identity. An ad built for another activity is refused, even
        // one of the same class, and so is an ad with the other close-button setting.
        return ad.getContext() == activity && ad.isCloseButtonEnabled() == closeButtonEnabled;
    }
}
