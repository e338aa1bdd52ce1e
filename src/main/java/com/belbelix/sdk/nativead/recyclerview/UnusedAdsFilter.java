package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class which filters out the ads that are currently in use.
 */
final class UnusedAdsFilter {

    /**
     * Holds only static helpers and is not meant to be instantiated.
     */
    private UnusedAdsFilter() {
    }

    /**
     * Returns the ads from the given set that are not contained in the used ads.
     *
     * @param ads     the set of ads to be filtered
     * @param usedAds the ads currently in use
     * @return an unmodifiable set of unused ads
     */
    @NonNull
    static Set<NativeAdImpl> filterUnused(@NonNull Set<NativeAdImpl> ads,
                                          @NonNull SparseArrayCompat<NativeAdImpl> usedAds) {
        final Set<NativeAdImpl> unusedAds = new HashSet<>();
        for (NativeAdImpl ad : ads) {
            // SparseArrayCompat.indexOfValue compares by reference with a linear scan, so the cost
            // is the number of ads times the number of used ads.
            if (usedAds.indexOfValue(ad) == -1) {
                unusedAds.add(ad);
            }
        }
        // A new set is built on each call; empty input yields an empty set.
        return Collections.unmodifiableSet(unusedAds);
    }
}
