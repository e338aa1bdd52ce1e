package com.belbelix.sdk.interstitial.mediation;

import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.MediationAdapter;

/**
 * An interstitial adapter: once loaded, it shows its ad full screen.
 */
public interface InterstitialMediationAdapter extends MediationAdapter {

    @UiThread
    void showAd();
}
