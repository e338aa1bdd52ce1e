package com.belbelix.sdk.nativead.listeners;

import android.support.annotation.UiThread;

/**
 * The callback of the in-feed adapters: each ad's events, and the failure to get the ad unit's
 * in-feed settings, after which no ad is placed.
 */
public interface StreamNativeAdCallback extends NativeAdCallback {

    /**
     * After this, no ad is placed in the feed.
     */
    @UiThread
    void onStreamAdLoadFailed();
}
