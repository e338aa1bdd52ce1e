package com.belbelix.sdk.banner.mediation;

import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.MediationAdapter;

/**
 * A banner adapter: it loads its ad into the banner's container.
 */
public interface BannerMediationAdapter extends MediationAdapter {

    /**
     * The container is visible: the impression counts.
     */
    @UiThread
    void registerImpression();
}
