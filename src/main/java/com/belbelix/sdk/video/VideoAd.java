package com.belbelix.sdk.video;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.ActivityDestroyedCallback;
import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.video.listeners.VideoAdCallback;

/**
 * A fullscreen video ad, from {@link VideoAdPool#load}. Show it once its callback heard
 * onAdLoaded.
 */
public interface VideoAd extends Ad, ActivityPausedCallback, ActivityResumedCallback, ActivityDestroyedCallback {

    /**
     * @return true when a VAST ad shows its X button.
     */
    boolean isCloseButtonEnabled();

    /**
     * Loads a new ad.
     */
    @UiThread
    void reloadAd();

    /**
     * This callback gets the load, failure, open, click, close and completion events of this ad.
     */
    void setCallback(@Nullable VideoAdCallback callback);

    /**
     * Only valid after the callback heard onAdLoaded.
     */
    @UiThread
    void showAd();
}
