package com.belbelix.sdk.nativead.recyclerview;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdImpl;
import com.belbelix.sdk.nativead.StreamAdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to keep track of how many ads are placed at each point in the original
 * data set. Anytime the underlying data changes the positions need to be updated and placed ads
 * need to be either added retrieved or destroyed. Methods labelled "original position" reference
 * the underlying data set, whereas methods labelled "ridiculous position" reference the data
 * set that accounts for ad insertion.
 * <p>
 * This class is not thread safe.
 */
class PlacedAds {

    @NonNull
    private final StreamAdSource adSource;

    @NonNull
    private final TargetAdsPositions targetAdsPositions;

    /**
     * Keyed by position in the data set that includes ads. A key can hold a null value, and
     * removeAds cleans up such keys.
     */
    @NonNull
    private final SparseArrayCompat<NativeAdImpl> placedPositions;

    /**
     * Each ad maps to SystemClock.elapsedRealtime() at placement; the oldest off-screen ads are
     * the first chosen for eviction.
     */
    @NonNull
    private final HashMap<NativeAdImpl, Long> timedAds;

    // Our underlying data set
    private int count;

    /**
     * Creates a new instance of placed at the given positions.
     *
     * @param adSource         source of ads to insert.
     * @param targetAdPositions ad positions algorithm to calculate placements.
     */
    PlacedAds(@NonNull StreamAdSource adSource, @NonNull TargetAdsPositions targetAdPositions) {
        this(adSource, targetAdPositions, new SparseArrayCompat<NativeAdImpl>(), new HashMap<NativeAdImpl, Long>());
    }

    /**
     * Creates a new instance of placed at the given positions.
     *
     * @param adSource         source of ads to insert.
     * @param targetAdsPositions ad positions algorithm to calculate placements.
     * @param placedPositions  positions where ads are placed.
     * @param timedAds         mapped ads with time ranking.
     */
    @VisibleForTesting
    PlacedAds(
            @NonNull StreamAdSource adSource,
            @NonNull TargetAdsPositions targetAdsPositions,
            @NonNull SparseArrayCompat<NativeAdImpl> placedPositions,
            @NonNull HashMap<NativeAdImpl, Long> timedAds
    ) {
        this.adSource = adSource;
        this.targetAdsPositions = targetAdsPositions;
        this.placedPositions = placedPositions;
        this.timedAds = timedAds;
    }

    /**
     * Updates the current ads placements based on the visible range.
     * The returned list contains the DiffOperations that will be dispatched as range changes.
     *
     * @param visibleRange the visible range to update.
     * @return a list of DiffOperations to propagate the changes to the adapter.
     */
    @NonNull
    List<DiffOperation> update(@NonNull VisibleRange visibleRange) {

        // Order matters: place first, then drop unused ads, then evict overflow, so each step sees
        // the maps left by the step before it. The operations list keeps that order.
        List<DiffOperation> operations = new ArrayList<>();
        // place ads
        operations.addAll(placeAds(visibleRange));

        // Runs after placeAds, so the ads placed in this pass are already present in
        // placedPositions.
        Set<NativeAdImpl> unused = UnusedAdsFilter.filterUnused(timedAds.keySet(), placedPositions);

        // remove unused ads
        operations.addAll(removeAds(unused));

        // Computed after the unused ads are removed, so they no longer appear in timedAds.
        Map<NativeAdImpl, Long> visibleAds = InvisibleAdsFilter.keepVisibleAds(timedAds, placedPositions, visibleRange);
        // the overflow ads are the ads that exceed the allowed maximum.
        Set<NativeAdImpl> overflow = MemoryOverheadAdsFilter.selectOverflowAds(visibleAds);

        // remove overflow ads
        operations.addAll(removeAds(overflow));

        return operations;
    }


    /**
     * Places an ad at each target ad position between
     * visibleRange.start and visibleRange.end if said position is valid and not already populated.
     *
     * @param visibleRange the items positions where ads could be added.
     * @return a list of DiffOperations that contains all the changes that need to be
     * propagated to the recycler view adapter.
     */
    @NonNull
    @VisibleForTesting
    List<DiffOperation> placeAds(@NonNull VisibleRange visibleRange) {
        List<DiffOperation> operations = new ArrayList<>();

        int start = visibleRange.start;
        int end = visibleRange.end;
        // The start position is always checked, even when it is not an ad position. A step
        // returning -1 stops the walk, and getTotalCount grows with each placement, so
        // nextAdPosition sees the updated size.
        for (int adPosition = start; adPosition <= end && adPosition != -1;
                adPosition = targetAdsPositions.nextAdPosition(adPosition, getTotalCount())) {

            boolean shouldHaveAd = targetAdsPositions.isAdPosition(adPosition);
            boolean hadAd = placedPositions.get(adPosition) != null;

            // Only the mapping is dropped here; the ad stays in timedAds and no DiffOperation is
            // emitted.
            if (!shouldHaveAd && hadAd) {
                // Remove previously placed ad since it should not be placed.
                placedPositions.remove(adPosition);
                continue;
            } else if (!shouldHaveAd || hadAd) {
                // Positions that should not have an ad, or that already have one, are skipped.
                continue;
            }

            // A null from the source leaves the position empty, emits nothing and does not extend
            // end.
            final NativeAdImpl ad = adSource.dequeueAd();
            if (ad != null) {
                placedPositions.append(adPosition, ad);
                timedAds.put(ad, SystemClock.elapsedRealtime());
                operations.add(new DiffOperation.Add(adPosition));
                // Each inserted ad pushes the later items down by one, so end moves with them. For
                // range 0..9 with an ad placed at 3, the item formerly at 9 is now at 10.
                ++end;
            }
        }

        return operations;
    }

    /**
     * Removes the placed ads whose position is invalid. A position is invalid if it doesn't
     * follow the target ad positions or it's the last item of the data set.
     *
     * @return number of no-longer-valid placed positions removed.
     */
    int pruneInvalid() {
        // Returns the number of removed keys. Ads are neither destroyed nor removed from timedAds
        // here.
        int initialPlacedAds = placedPositions.size();

        if (initialPlacedAds == 0) {
            return 0;
        }

        // Walks from the highest index down, so removals do not shift entries not yet visited.
        for (int i = initialPlacedAds - 1; i >= 0; --i) {
            int adPosition = placedPositions.keyAt(i);
            boolean shouldHaveAd = targetAdsPositions.isAdPosition(adPosition);
            // The total is re-read on every pass and falls by one per removal. With count 10 and 2
            // ads the total is 12, so a key of 11 or above is dropped and no ad stays in the last
            // slot.
            boolean validPosition = adPosition < getTotalCount() - 1;

            if (!shouldHaveAd || !validPosition) {
                placedPositions.remove(adPosition);
            }
        }
        return initialPlacedAds - placedPositions.size();
    }

    /**
     * Removes all the selected ads from the pool and the placed positions.
     *
     * @param adsToRemove the ads that needs to be removed.
     * @return a list of DiffOperations that contains all the changes that need to be
     * propagated to the recycler view adapter.
     */
    @NonNull
    @VisibleForTesting
    List<DiffOperation> removeAds(@NonNull Set<NativeAdImpl> adsToRemove) {
        // if nothing is placed or nothing has to be removed then quit the process.
        if (placedPositions.size() == 0 ||
                adsToRemove.isEmpty()) {
            // An immutable empty list; callers only addAll from it.
            return Collections.emptyList();
        }

        List<DiffOperation> operations = new ArrayList<>();

        // iterate the ads that we need to remove.
        for (NativeAdImpl target : adsToRemove) {

            // iterate the placed ads and try to find if one of the ads
            // equals our target ads.
            for (int i = placedPositions.size() - 1; i >= 0; --i) {
                // Walks backwards because removals inside this loop shift the later indices.
                int pos = placedPositions.keyAt(i);
                NativeAdImpl ad = placedPositions.valueAt(i);

                // if the array item is null then
                // clean up the item.
                if (ad == null) {
                    placedPositions.remove(pos);
                    continue;
                }

                // if the ids matches then it removes the item
                // from the placed array and propagates it to the
                // operations array.
                if (ad.id.equals(target.id)) {
                    // Matching is by id, and it is target, not the placed instance, that receives
                    // onActivityDestroyed.
                    target.onActivityDestroyed();
                    placedPositions.remove(pos);
                    // pos is already a position in the data set that includes ads.
                    operations.add(new DiffOperation.Remove(pos));
                }
            }
            // if the timed ads array contains the target ads
            // then remove it as well.
            timedAds.remove(target);

        }

        // return the operations array
        return operations;
    }

    /**
     * Clears the placed ads array.
     * All the ads will be destroyed.
     */
    void clear() {
        // No DiffOperations are produced; both maps end up empty.
        for (int i = placedPositions.size() - 1; i >= 0; --i) {
            // destroy each ad of the array.
            NativeAd ad = placedPositions.valueAt(i);
            if (ad != null) {
                ad.destroy();
            }
        }

        placedPositions.clear();
        timedAds.clear();
    }

    /**
     * Sets the size of the underlying original data set.
     *
     * @param size size of data set, without any stream ads. Must be at least 0.
     */
    void setCount(int size) {
        // Placed positions are left as they are; pruneInvalid checks them against the new total.
        count = size;
    }

    /**
     * Convenience method for detecting ad at a ridiculous position and translating a ridiculous
     * position into an original data position.
     *
     * @return number of placed ads at positions
     * not including (original) position.
     */
    private int getCountAdPositions(int position) {
        // Counts placed keys strictly below position, with one isPlaced lookup per index, so the
        // cost grows with position.
        int counter = 0;
        for (int i = 0; i < position; ++i) {
            if (isPlaced(i)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * For debugging ads etc
     *
     * @hide
     */
    void dump(@NonNull Printer writer, @NonNull String prefix) {
        writer.println(prefix + "StreamAdPositions (count:" + count + ") {" +
                Integer.toHexString(System.identityHashCode(this)) + "}");
        writer.println(prefix + "  placedPositions (count:" + placedPositions.size() + "):");
        if (placedPositions.size() > 0) {
            for (int i = 0; i < placedPositions.size(); ++i) {
                NativeAdImpl ads = placedPositions.valueAt(i);
                if (ads != null) {
                    writer.println(prefix + "    " + placedPositions.keyAt(i));
                    ads.dump(writer, "    " + prefix);
                }
            }
        }
    }

    /**
     * Returns the total number of items in our modified data set, accounting for inserted
     * ads.
     *
     * @return size of our modified data set, including placed ads in the count.
     * Always positive.
     */
    int getTotalCount() {
        // With count 20 and 3 placed ads this returns 23.
        return count + placedPositions.size();
    }

    /**
     * Transforms a position of the data set with ads placed into an index of the
     * original data set, accounting for all placed ads before it.
     * <p>
     * Postcondition: |result| >= 0 and < |count| (0 when count is 0)
     */
    int toAdIndex(int position) {
        // With ads at 3 and 7, position 9 has 2 ads below it and maps to index 7. With count 0 the
        // clamp yields 0.
        int numAdPositions = getCountAdPositions(position);

        // Must be within bounds of the original data set.
        return Math.max(0, Math.min(count - 1, position - numAdPositions));
    }

    /**
     * Tests to see if an ad is placed at this position or not. This method will never
     * throw an exception regardless of the passed in position.
     *
     * @return True if there's an ad placed at position and false otherwise.
     */
    boolean isPlaced(int position) {
        // A key whose value is null still counts as placed.
        return placedPositions.indexOfKey(position) >= 0;
    }

    /**
     * Returns a native ad instance for the given position.
     *
     * @param position The position of the placed ad.
     * @return a native ad instance, if is placed to this position
     */
    @Nullable
    NativeAdImpl getAd(int position) {
        // Returns null when nothing is placed at position.
        return placedPositions.get(position);
    }

    /**
     * Transforms a position into a ridiculous position by adding the number of ads
     * placed before it.
     */
    int toStreamPosition(int position) {
        // With ads at 3 and 7, position 9 gives 9 + 2 = 11.
        int numAdPositions = getCountAdPositions(position);
        return position + numAdPositions;
    }
}
