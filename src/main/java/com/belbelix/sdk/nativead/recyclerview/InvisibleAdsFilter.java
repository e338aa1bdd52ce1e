package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Internal class used to filter invisible ads.
 */
final class InvisibleAdsFilter {

    private InvisibleAdsFilter() {
        // util
    }

    /**
     * Utility method that create a new filtered map of the passed map by removing the ads
     * placed inside the visible range.
     *
     * @param timedAds     the map containing each ad with it's time rank.
     * @param placedAds    the array with the placed ads.
     * @param visibleRange the visible range to fetch the length.
     * @return an immutable filtered map of the passed map.
     */
    @NonNull
    static Map<NativeAdImpl, Long> keepVisibleAds(
            @NonNull Map<NativeAdImpl, Long> timedAds,
            @NonNull SparseArrayCompat<NativeAdImpl> placedAds,
            @NonNull VisibleRange visibleRange
    ) {
        // The set holds the ads placed inside the visible range; removing them from timedAds
        // leaves only the ads outside that range.
        Set<NativeAdImpl> invisibleAds = findVisibleAds(placedAds, visibleRange);
        Map<NativeAdImpl, Long> visiblesAds = excludeAds(timedAds, invisibleAds);
        // A read-only view over a new map, so neither the caller nor this result can change
        // timedAds.
        return Collections.unmodifiableMap(visiblesAds);
    }

    /**
     * Utility method to collect the placed ads whose positions are inside the visible range.
     *
     * @param placedAds    the array with the placed ads.
     * @param visibleRange the visible range to fetch the length.
     * @return a set of the placed ads inside the visible range.
     */
    @NonNull
    @VisibleForTesting
    static Set<NativeAdImpl> findVisibleAds(
            @NonNull SparseArrayCompat<NativeAdImpl> placedAds,
            @NonNull VisibleRange visibleRange
    ) {
        int start = visibleRange.start;
        int end = visibleRange.end;

        Set<NativeAdImpl> ads = new HashSet<>();

        // Both ends of the range are inclusive: with range 3..7 and ads at 2, 5 and 7, the result
        // is the ads at 5 and 7. Null values are skipped. Iteration order does not matter because
        // a set is returned.
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            int position = placedAds.keyAt(i);
            NativeAdImpl nativeAdImpl = placedAds.valueAt(i);
            if (nativeAdImpl != null &&
                    start <= position && position <= end) {
                ads.add(nativeAdImpl);
            }
        }
        return ads;
    }

    /**
     * Utility method to exclude set elements from a source map and returning a new map
     * without the filtered elements.
     *
     * @param source   the source map to filter
     * @param excluded the ads to exclude from the source map
     */
    @NonNull
    static HashMap<NativeAdImpl, Long> excludeAds(
            @NonNull Map<NativeAdImpl, Long> source,
            @NonNull Set<NativeAdImpl> excluded
    ) {
        // Always a new map; source is left untouched. Membership uses the equals and hashCode of
        // NativeAdImpl.
        HashMap<NativeAdImpl, Long> result = new HashMap<>();
        for (Map.Entry<NativeAdImpl, Long> entry : source.entrySet()) {
            if (!excluded.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
