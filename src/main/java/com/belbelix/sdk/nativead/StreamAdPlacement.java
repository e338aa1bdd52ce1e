package com.belbelix.sdk.nativead;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * An instance of this class is one group of native ads that get interleaved in a recycler view.
 * <p/>
 * It asks the {@code StreamAdSource} for ads and evicts placed ads that are no longer needed.
 * <p/>
 * Finally, because this class asks the {@code StreamAdSource} for ads, it is a {@code StreamAdSource.Listener}
 */
class StreamAdPlacement implements StreamAdSource.Listener {

    /**
     * Maximum number of ads that are allowed to be left in memory even when they are no longer
     * visible on the recycler view.
     */
    private static final int MAX = calculateMaxAds(Runtime.getRuntime().maxMemory());

    /**
     * The range of items that are currently visible
     */
    @NonNull
    @VisibleForTesting
    final VisibleRange visibleRange;

    /**
     * A helper object that contains information about positions, counts and ads that are supposed
     * to be showed inside the given RecyclerView
     */
    @NonNull
    @VisibleForTesting
    StreamAdPositions positions;

    /**
     * An id that identifies this instances
     */
    @NonNull
    public final String id;

    /**
     * A callback that propagates state changes of this native ad
     */
    @Nullable
    private final NativeAdCallback callback;

    /**
     * A listener to dispatch notifications
     */
    @Nullable
    private Listener listener;

    /**
     * Whether a placement of ads is pending
     */
    private boolean needsPlacement;

    /**
     * Whether there was an attempt to recalculate the range in placement positions
     * while there was already a pending computation
     */
    private boolean deferredPlacement;

    /**
     * Source of ads for this instance
     */
    @NonNull
    private final StreamAdSource adSource;

    /**
     * A handler used to defer ad placement
     */
    @NonNull
    private final Handler handler;

    /**
     * Runnable that performs the placement for the given range
     * Posted by {@link #tryPlaceAds()}
     */
    @NonNull
    private final Runnable runnable;

    /**
     * Common interface used by {@link #reset()} method to communicate with the data source
     */
    @NonNull
    private final DataSourceCallback dataSourceCallback;

    @UiThread
    StreamAdPlacement(@NonNull StreamAdSource streamAdSource,
                      @Nullable NativeAdCallback callback,
                      boolean checkScrollWhenLoadingAd,
                      @Nullable NativeAdConfig nativeAdConfig) {
        this.callback = callback;
        this.id = UUID.randomUUID().toString();
        streamAdSource.setDynamicTemplate(checkScrollWhenLoadingAd);
        streamAdSource.setNativeAdConfig(nativeAdConfig);
        adSource = streamAdSource;
        // The handler binds to the Looper of the constructing thread, so placement passes run on
        // that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                performPlaceAdsInRange();
            }
        };
        dataSourceCallback = new DataSourceCallback() {
            @Override
            public boolean isViewInCache(@NonNull NativeAdImpl ad) {
                //checking if ad exists in source memory
                return streamAdSource.hasAd(ad);
            }
        };
        // The initial positions have count 0 and no translator, so there are no target positions
        // until setCount and setTranslator are called.
        positions = new StreamAdPositions.Builder().build();
        visibleRange = new VisibleRange();

    }

    /**
     * Class that represents a range of items that are currently present, and visible, in the {@code RecyclerView}
     */
    static class VisibleRange {

        /**
         * Minimum allowed start index
         */
        private static final int MIN = 0;

        /**
         * Maximum allowed length of the range
         */
        private static final int MAX = 100;

        /**
         * Index of first visible item
         */
        private int start;

        /**
         * Index after the last visible item
         */
        private int end;

        @VisibleForTesting
        void setRange(int startIndex, int endIndex) {
            // The start is clamped to at least 0 and the end to at most start + 100. For example,
            // (-5, 300) becomes (0, 100). An end below the start yields an empty range.
            start = Math.max(startIndex, MIN);
            end = Math.min(endIndex, start + MAX);
        }

        void dump(@NonNull Printer printer, @NonNull String prefix) {
            printer.println(prefix + "VisibleRange (start:" + start + ", end:" + end + ")");
        }
    }

    /**
     * Common interface used by several places to communicate with the given data source
     */
    interface DataSourceCallback {
        /**
         * Whether the given ad exists in the given data source
         */
        boolean isViewInCache(@NonNull NativeAdImpl ad);
    }

    /**
     * Listener to dispatch notifications for changes in the ads in this {@code StreamAdPlacement}
     */
    interface Listener {
        /**
         * Called when the set of placed ads changed
         */
        void onAdSetChanged();
    }

    /**
     * Calculates the total number of ads that we are able to load based on the max memory that our application uses
     *
     * @param maxMemory our app max memory
     * @return number of allowed ads in memory
     */
    @VisibleForTesting
    static int calculateMaxAds(long maxMemory) {
        // Integer division truncates before Math.round sees the value, so 256 MB (268435456 bytes)
        // gives 42, not 43. The result is then clamped to 5..50, so 16 MB still allows 5 ads.
        final long result = Math.round(maxMemory / 6291456L); // 6 MB per ad
        final int limit = 50;
        final int defaultValue = 5;

        if (result < defaultValue) {
            return defaultValue;
        }
        if (result > limit) {
            return limit;
        }
        return (int) result;
    }

    /**
     * Computes the list of ads that should be evicted from the given list.
     * The given list is sorted with the comparator and the first ones are evicted until at most {@code max} remain.
     */
    @VisibleForTesting
    @NonNull
    static Collection<NativeAdImpl> selectEvictableAds(@NonNull List<StreamAdPositions.TimedNativeAd> ads, @NonNull Comparator<StreamAdPositions.TimedNativeAd> comparator, int max) {

        final Set<NativeAdImpl> evictableAds = new LinkedHashSet<>();

        // A negative max disables this selection. The do-while is safe because the size is known
        // to exceed max, so at least one ad is removed.
        if (max >= 0 && ads.size() > max) {
            // The copy keeps the caller's list unsorted, and removing index 0 from a LinkedList
            // takes constant time.
            final List<StreamAdPositions.TimedNativeAd> sortedAds = new LinkedList<>(ads);

            // The comparator orders ascending by timestamp, so the oldest placed ads are evicted
            // first.
            Collections.sort(sortedAds, comparator);

            do {
                evictableAds.add(sortedAds.remove(0).ad);
            } while (sortedAds.size() > max);
        }

        return evictableAds;
    }

    /**
     * @return a new list of ads that are the result of the subtraction first-second
     */
    @VisibleForTesting
    @NonNull
    static List<StreamAdPositions.TimedNativeAd> excludeAds(@NonNull Collection<StreamAdPositions.TimedNativeAd> first, @NonNull Collection<NativeAdImpl> second) {
        final List<StreamAdPositions.TimedNativeAd> ads = new LinkedList<>();

        for (StreamAdPositions.TimedNativeAd ad : first) {
            // Membership is tested on the wrapped NativeAdImpl, not on the TimedNativeAd.
            if (!second.contains(ad.ad)) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * Calculates positions of ads that should be placed in the given range
     */
    private void performPlaceAdsInRange() {
        // This guard turns a post that reset() has already cancelled logically into a no-op.
        if (!needsPlacement) {
            return;
        }
        placeAdsInRange();
        // This is cleared only after the pass, so tryPlaceAds calls made during it set
        // deferredPlacement instead of posting again.
        needsPlacement = false;

        // If another recalculation of the placement range happened while processing the current
        // request then re-schedule another placement action.
        if (deferredPlacement) {
            deferredPlacement = false;
            // needsPlacement is false here, so this posts a new run on the handler.
            tryPlaceAds();
        }
    }

    /**
     * Calculates positions of ads that should be placed in the given range
     */
    private void placeAdsInRange() {
        int adIndex = visibleRange.start;
        // the range end is exclusive, so the last index is end - 1
        int endIndex = visibleRange.end - 1;
        boolean hasModifiedPositions = false;

        // This works on a copy so positions stays unchanged until it is published below.
        StreamAdPositions newPositions = positions.toBuilder().build();

        // nextTargetPosition returns -1 when no target lies after adIndex, which ends the scan.
        while (adIndex <= endIndex && adIndex != -1) {
            if (newPositions.isTargetPosition(adIndex)) {
                final NativeAdImpl ad = adSource.dequeueAd();

                if (ad == null) {
                    // When the source has no more ads the scan stops here. The ads already placed
                    // in this pass still go through eviction and are published below.
                    break;
                }

                // The rebuild recomputes target positions, so the filled index stops being a
                // target. It also lets targets beyond the old total appear.
                newPositions = newPositions.toBuilder().putAd(adIndex, ad).build();
                hasModifiedPositions = true;

                // extend the range by one for each placed ad while it stays below the last item
                if (endIndex < positions.getTotalCount() - 2) {
                    endIndex++;
                }
            }

            adIndex = newPositions.nextTargetPosition(adIndex);
        }

        final Collection<NativeAdImpl> adsToEvict = collectAdsToEvict(newPositions.getPlacedPositions());

        if (!adsToEvict.isEmpty()) {
            final StreamAdPositions.Builder builder = newPositions.toBuilder();

            for (NativeAdImpl adToEvict : adsToEvict) {
                // This flag is true when the source no longer holds the ad.
                final boolean isDetachedFromParent = !adSource.hasAd(adToEvict);

                builder.removeAd(adToEvict, isDetachedFromParent);
            }
            newPositions = builder.build();
            hasModifiedPositions = true;
        }

        if (hasModifiedPositions) {
            positions = newPositions;
            if (listener != null) {
                listener.onAdSetChanged();
            }
        }
    }

    /**
     * Tries to place ads to the data source
     */
    private void tryPlaceAds() {
        // if a placement is already pending, mark the need to place ads again
        // and postpone it until the current task finishes
        if (needsPlacement) {
            deferredPlacement = true;
            return;
        }

        needsPlacement = true;
        // Posting coalesces several calls made before the handler runs into a single placement
        // pass.
        handler.post(runnable);
    }

    /**
     * Collects the placed ads that should be removed: ads placed beyond the total count and the
     * oldest ads outside the visible range that exceed the allowed maximum.
     *
     * @param placedPositions currently place ads.
     * @return {@code Collection<NativeAdImpl>} The collection of ads that needs to be removed.
     */
    @NonNull
    @VisibleForTesting
    Collection<NativeAdImpl> collectAdsToEvict(@NonNull SparseArrayCompat<StreamAdPositions.TimedNativeAd> placedPositions) {
        final Set<NativeAdImpl> visibleAds = new LinkedHashSet<>();
        final Set<StreamAdPositions.TimedNativeAd> allPlacedAds = new LinkedHashSet<>(placedPositions.size());
        final Set<NativeAdImpl> adsToEvict = new LinkedHashSet<>();

        for (int index = placedPositions.size() - 1; index >= 0; index--) {
            final int position = placedPositions.keyAt(index);
            final StreamAdPositions.TimedNativeAd ad = placedPositions.valueAt(index);

            // ads placed beyond the total count are always evicted
            if (position > positions.getTotalCount() - 1) {
                adsToEvict.add(ad.ad);
            }

            if (visibleRange.start <= position && position < visibleRange.end) {
                visibleAds.add(ad.ad);
            }

            allPlacedAds.add(ad);
        }

        // This can be zero or negative when more than MAX ads are visible. selectEvictableAds then
        // selects nothing, so visible ads are never evicted to make room. For example, MAX 10 with
        // 3 visible keeps up to 7 off-screen ads.
        final int maximumAllowedRecycledAds = MAX - visibleAds.size();
        final Collection<NativeAdImpl> selectedAdsToEvict = selectEvictableAds(excludeAds(allPlacedAds, visibleAds), new TimedNativeAdComparator(), maximumAllowedRecycledAds);

        // selectEvictableAds returns a LinkedHashSet, so ads already selected are not added twice.
        selectedAdsToEvict.addAll(adsToEvict);

        return selectedAdsToEvict;
    }

    /**
     * Comparator to compare two {@link StreamAdPositions.TimedNativeAd}
     */
    @VisibleForTesting
    static class TimedNativeAdComparator implements Comparator<StreamAdPositions.TimedNativeAd> {

        @Override
        public int compare(StreamAdPositions.TimedNativeAd ad1, StreamAdPositions.TimedNativeAd ad2) {
            // This compares instead of subtracting, so large timestamp differences cannot overflow
            // the int result.
            return ad1.timestamp < ad2.timestamp ? -1 : ad1.timestamp > ad2.timestamp ? 1 : 0;
        }
    }

    //region public methods

    /**
     * Cancels the pending work on the handler and clears the ad source and the placed ads
     */
    void reset() {
        needsPlacement = false;
        deferredPlacement = false;

        // Flags are cleared and the pending runnable is removed before clearing, so no queued pass
        // runs against the cleared positions.
        handler.removeCallbacks(runnable);

        adSource.clear();
        positions.clear(dataSourceCallback);
    }

    /**
     * Sets the new data source item count
     */
    void setCount(int count) {
        positions = positions.toBuilder().setCount(count).build();

        tryPlaceAds();
    }

    /**
     * Updates the range of items for which there should be ads shown
     */
    void setVisibleRange(int start, int end) {
        visibleRange.setRange(start, end);

        tryPlaceAds();
    }

    /**
     * Print logging information
     *
     * @param printer the logger
     * @param prefix  logging prefix string
     */
    void dump(@NonNull Printer printer, @NonNull String prefix) {
        // The identity hash tells apart dumps of instances that share an id format.
        printer.println(prefix + "StreamAdPlacement (" + id + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        visibleRange.dump(printer, prefix + "  ");
        adSource.dump(printer, prefix + "  ");
        positions.dump(printer, prefix + "  ");
    }

    /**
     * Apply pool settings
     *
     * @param poolSettings settings or null
     */
    void applySettings(@Nullable InFeedAdPoolSettings poolSettings) {
        if (poolSettings != null) {
            // Null settings leave the source's current TTL and capacity unchanged.
            adSource.setSettings(poolSettings.adUnitTtlMillis, poolSettings.capacity);
        }
    }

    /**
     * Sets the Listener
     *
     * @param listener the listener
     */
    void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }
    //endregion

    //region StreamAdPositions

    /**
     * Sets the proper translator
     *
     * @param positionTranslator the new translator
     */
    void setTranslator(@Nullable StreamAdPositionTranslator positionTranslator) {
        positions = positions.toBuilder()
                             .setTranslator(positionTranslator)
                             .build();

        tryPlaceAds();
    }

    /**
     * Returns the index that accounts for the ad positions for the provided {@code position}
     *
     * @param position the position 0 based
     */
    int getAdjustedIndex(int position) {
        return positions.getAdjustedPosition(position);
    }
    //endregion

    //region Delegate methods

    /**
     * Asks the ad source to load ads
     */
    void loadAds() {
        // Passing this registers onAdsAvailable, which triggers a placement pass.
        adSource.loadAd(callback, this);
    }

    /**
     * Returns the total count of the data source and the ads
     */
    int getTotalCount() {
        return positions.getTotalCount();
    }

    /**
     * Whether an ad is placed at the given {@code position}
     *
     * @param position the given position
     * @return true, if an ad is placed at the position
     */
    boolean isAdPosition(int position) {
        return positions.isPlaced(position);
    }

    /**
     * Returns the ad placed at the given position
     *
     * @param position position of a potential ad
     * @return {@link NativeAdImpl} at the <b>position</b>, null in case of a content item
     */
    @Nullable
    NativeAdImpl getAdAt(int position) {
        return positions.getAdAt(position);
    }
    //endregion

    //region StreamAdSource.Listener
    @Override
    public void onAdsAvailable() {
        tryPlaceAds();
    }
    //endregion
}
