package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal class used to filter memory overhead ads.
 */
final class MemoryOverheadAdsFilter {

    // the average native ad size is aprox 6MiB
    private static final double AVERAGE_AD_SIZE_BYTES = 1024 * 1024 * 6;

    /**
     * Number of ads to keep in the Android memory without been destroyed;
     * The minimum value is 5 and the maximum is 50.
     */
    private static final int MAX_PLACED_ADS = (int) Math.min(50,
            Math.max(5, Math.round(Runtime.getRuntime().maxMemory() / AVERAGE_AD_SIZE_BYTES)));


    /**
     * Internal variable to hold the Ad comparator that is used
     * to sort ad entries by their time;
     */
    @NonNull
    private static final Comparator<Map.Entry<NativeAdImpl, Long>> TIME_COMPARATOR =
            new Comparator<Map.Entry<NativeAdImpl, Long>>() {
                @Override
                public int compare(Map.Entry<NativeAdImpl, Long> o1, Map.Entry<NativeAdImpl, Long> o2) {
                    // Explicit comparison keeps the result to -1, 0 or 1 with no long difference
                    // cast to int. Unboxing requires non-null values; smaller elapsed times,
                    // meaning earlier placements, sort first.
                    if (o1.getValue() < o2.getValue()) {
                        return -1;
                    } else if (o1.getValue() > o2.getValue()) {
                        return 1;
                    }
                    return 0;
                }
            };

    private MemoryOverheadAdsFilter() {
        // util
    }

    /**
     * Selects the oldest ads once the passed ads exceed the allowed maximum.
     *
     * @param ads the map of the ads outside the visible range.
     * @return an immutable set containing the overflowed ads.
     */
    @NonNull
    static Set<NativeAdImpl> selectOverflowAds(@NonNull Map<NativeAdImpl, Long> ads) {
        // The cap is maxMemory / 6 MiB rounded, then clamped to 5..50: 256 MiB gives 43, 16 MiB
        // gives 3 and is raised to 5, and 512 MiB gives 85 and is lowered to 50. At or below the
        // cap nothing is selected.
        int exceedCount = ads.size() - MAX_PLACED_ADS;
        if (exceedCount <= 0) {
            return Collections.emptySet();
        }

        // sort rank
        List<Map.Entry<NativeAdImpl, Long>> rankedAds = sortByTime(ads);
        // A LinkedHashSet keeps the selection in oldest-first order.
        Set<NativeAdImpl> overflowAds = new LinkedHashSet<>();
        // exceedCount is positive here and smaller than the list size, so the body runs at least
        // once and remove(0) never meets an empty list.
        do {
            overflowAds.add(rankedAds.remove(0).getKey());
        } while (rankedAds.size() > MAX_PLACED_ADS);

        return Collections.unmodifiableSet(overflowAds);
    }

    /**
     * Sorts the passed timed ads map by it's rank.
     * <p/>
     * The resulting list is sorted by oldest first, so the 0 position is the oldest ad;
     * The returned list is a new instance and doesn't reflect the changes to the original map;
     *
     * @param timedAds the map to sort.
     * @return a sorted new list.
     */
    @NonNull
    static List<Map.Entry<NativeAdImpl, Long>> sortByTime(@NonNull Map<NativeAdImpl, Long> timedAds) {
        // Entries are copied into ImmutableEntry objects, so sorting and later removals from this
        // list never touch the source map.
        List<Map.Entry<NativeAdImpl, Long>> entries = new ArrayList<>(timedAds.size());
        for (Map.Entry<NativeAdImpl, Long> entry : timedAds.entrySet()) {
            entries.add(new ImmutableEntry(entry));
        }
        Collections.sort(entries, TIME_COMPARATOR);
        return entries;
    }

    /**
     * Implementation of a {@link java.util.Map.Entry} that is immutable and also
     * detaches the results from the original map.
     */
    private static class ImmutableEntry implements Map.Entry<NativeAdImpl, Long> {
        @Nullable
        private final NativeAdImpl key;
        @Nullable
        private final Long value;

        private ImmutableEntry(@NonNull Map.Entry<NativeAdImpl, Long> entry) {
            key = entry.getKey();
            value = entry.getValue();
        }

        @Nullable
        @Override
        public final NativeAdImpl getKey() {
            return key;
        }

        @Nullable
        @Override
        public final Long getValue() {
            return value;
        }

        @Override
        public final Long setValue(@Nullable Long unused) {
            // Always throws, so the sorted list cannot write a time back.
            throw new UnsupportedOperationException();
        }
    }
}
