package com.belbelix.sdk.video.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a video adapter reports: the common events and the video's completion.
 */
public interface VideoMediationListener extends MediationListener {

    /**
     * Reported when the video played to its end, separately from the close.
     */
    void onVideoComplete();
}
