package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a {@link BannerMediationAdapter} reports.
 */
public interface BannerMediationListener extends MediationListener {
}
