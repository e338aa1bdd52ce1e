package com.belbelix.sdk.nativead.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a native adapter reports: the common events and the end of its video.
 */
public interface NativeMediationListener extends MediationListener {

    /**
     * Called when the adapter's video plays to its end.
     */
    void onVideoComplete();
}
