package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * What every mediation adapter reports, whatever its format; the format listeners extend it.
 * BaseMediationAdapterListener implements it for the ads.
 */
public interface MediationListener {

    void onStartLoad();

    /**
     * Loaded only; the impression counts later, with onBannerShow or a click.
     */
    void onBannerLoaded();

    /**
     * The ad was shown: its impression is counted and the impression URLs requested.
     */
    void onBannerShow(@NonNull List<String> impressionUrls);

    /**
     * The ad was clicked; an ad clicked before its impression was counted counts it too.
     */
    void onBannerClicked(@NonNull List<String> clickUrls, @NonNull List<String> impressionUrls);

    void onBannerClose();

    /**
     * ERROR is the only status defined, so every failure reports it.
     */
    void onFailedToLoad(@NonNull AdapterStatus status);
}
