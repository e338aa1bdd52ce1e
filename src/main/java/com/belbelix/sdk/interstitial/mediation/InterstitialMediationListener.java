package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What an {@link InterstitialMediationAdapter} reports.
 */
public interface InterstitialMediationListener extends MediationListener {
}
