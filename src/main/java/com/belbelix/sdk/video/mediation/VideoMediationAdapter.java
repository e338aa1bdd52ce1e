package com.belbelix.sdk.video.mediation;

import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.MediationAdapter;

/**
 * A mediation adapter of a video ad.
 */
public interface VideoMediationAdapter extends MediationAdapter {

    /**
     * Shows the video ad; call it on the UI thread only.
     */
    @UiThread
    void showAd();
}
