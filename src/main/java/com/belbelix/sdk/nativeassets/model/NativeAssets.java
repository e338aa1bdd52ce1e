package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The assets of a loaded native assets ad, which the app renders itself: texts, images (their
 * drawables loaded), star rating and ad choice. Clicks and impressions go through
 * {@link com.belbelix.sdk.nativeassets.NativeAssetsAd}'s register methods.
 */
public class NativeAssets {

    @Nullable
    public final String title;
    @Nullable
    public final String text;
    @Nullable
    public final String callToAction;
    @Nullable
    public final NativeAdData.AdData.Image icon;
    @Nullable
    public final NativeAdData.AdData.Image image;
    @Nullable
    public final NativeAdData.AdData.Rating starRating;
    @Nullable
    public final NativeAdData.AdData.AdChoice adChoice;

    /**
     * Texts and the already loaded images are taken by reference, so the Image objects are shared
     * with adData. The VAST tag and the ad's clickUrl are not part of the assets.
     */
    public NativeAssets(@NonNull NativeAdData.AdData adData) {
        title = adData.title;
        text = adData.text;
        callToAction = adData.callToAction;
        icon = adData.icon;
        image = adData.image;
        starRating = adData.starRating;
        adChoice = adData.adChoice;
    }
}
