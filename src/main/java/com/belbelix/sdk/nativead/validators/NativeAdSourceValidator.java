/*
 * Decides whether a pooled native ad may be reused for a new request. It checks that the ad was
 * made with the very same context, view builder and view attributes objects that this validator
 * was given.
 */
package com.belbelix.sdk.nativead.validators;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdView;

/**
 * A pooled native ad is reused only for the same context, view builder and view attributes it was
 * made with.
 */
public class NativeAdSourceValidator implements AdSourceValidator<NativeAd> {

    @NonNull
    private final Context context;
    @Nullable
    private final NativeAdView.Builder adViewBuilder;
    @Nullable
    private final NativeAdView.Attributes adViewAttributes;

    public NativeAdSourceValidator(@NonNull Context context,
                                   @Nullable NativeAdView.Builder adViewBuilder,
                                   @Nullable NativeAdView.Attributes adViewAttributes) {
        this.context = context;
        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
    }

    @Override
    public boolean isValid(@NonNull NativeAd ad) {
        // Compares by identity, not equals, so an equal but distinct builder or attributes object
        // rejects the ad. Two nulls match, so a request without a builder accepts an ad made
        // without one.
        return ad.getContext() == context
                && ad.getAdViewBuilder() == adViewBuilder
                && ad.getAdViewAttributes() == adViewAttributes;
    }
}
