package com.belbelix.sdk.nativead;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Printer;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of information about positions, counts and ads that are supposed to be showed inside
 * a {@code RecyclerView}
 * <p/>
 * Instances of this class are not thread-safe
 */
class StreamAdPositions {

    /**
     * A count of the original data source items
     */
    private final int count;

    /**
     * A translator of positions in native ads and the content items
     */
    @Nullable
    private final StreamAdPositionTranslator positionTranslator;

    /**
     * The position at which {@code NativeAd}s are inserted
     * <p/>
     * Each position corresponds to an ad at the same array index
     */
    @NonNull
    private final SparseArrayCompat<TimedNativeAd> placedPositions;

    /**
     * Positions that are supposed to host {@code NativeAd}s but whose {@code NativeAd}s are not
     * known yet
     */
    @NonNull
    private final SparseBooleanArray targetPositions;

    /**
     * Creates an instance with the provided parameters
     *
     * @param count             a count of the original data source items
     * @param positionTranslator a translator of positions in native ads and the content items
     * @param placedPositions   the position at which {@code NativeAd}s are inserted
     *                          Each position corresponds to an ad at the same array index
     * @param targetPositions   positions that are supposed to host {@code NativeAd}s but whose {@code NativeAd}s are not known yet
     */
    @VisibleForTesting
    StreamAdPositions(int count,
                      @Nullable StreamAdPositionTranslator positionTranslator,
                      @NonNull SparseArrayCompat<TimedNativeAd> placedPositions,
                      @NonNull SparseBooleanArray targetPositions) {

        this.count = count;
        this.placedPositions = placedPositions;
        this.positionTranslator = positionTranslator;
        this.targetPositions = targetPositions;
    }

    /**
     * Builder class for better creation of {@link StreamAdPositions} objects
     */
    static class Builder {

        /**
         * A count of the original data source items
         */
        @Nullable
        private Integer count;

        /**
         * A translator of positions in native ads and the content items
         */
        @Nullable
        private StreamAdPositionTranslator translator;

        /**
         * The position at which {@code NativeAd}s are inserted
         * <p/>
         * Each position corresponds to an ad at the same array index
         */
        @Nullable
        private SparseArrayCompat<TimedNativeAd> placedPositions;

        /**
         * Creates an empty Builder
         */
        Builder() {
        }

        /**
         * Creates a Builder initialized with the properties of the provided {@code StreamAdPositions} instance
         *
         * @param positions the object to build object from
         */
        private Builder(@NonNull StreamAdPositions positions) {
            this.count = positions.count;
            this.translator = positions.positionTranslator;
            // Only the position map is copied; the TimedNativeAd entries are shared with the
            // source instance. Target positions are not copied because build() recomputes them.
            this.placedPositions = positions.placedPositions.clone();
        }

        /**
         * Inserts the provided ad to the specified position
         *
         * @param position the position to insert the provided ad
         * @param ad       the ad to insert
         * @return a Builder instance
         */
        @NonNull
        Builder putAd(int position, @NonNull NativeAdImpl ad) {
            if (placedPositions == null) {
                placedPositions = new SparseArrayCompat<>();
            }

            // An existing ad at this position is replaced, and the new entry takes the current
            // time as its timestamp.
            placedPositions.put(position, new TimedNativeAd(ad));
            return this;
        }

        /**
         * Removes the provided {@code NativeAd}
         * @param ad the {@code NativeAd} to remove
         * @param unregisterAds whether the ad is no longer held by the ad source (not used)
         * @return a Builder instance
         */
        @NonNull
        Builder removeAd(@NonNull NativeAdImpl ad, boolean unregisterAds) {
            if (placedPositions != null && placedPositions.size() > 0) {

                // loop in reverse so removals do not shift the remaining indices
                for (int i = placedPositions.size() - 1; i >= 0; i--) {
                    final TimedNativeAd timedAd = placedPositions.valueAt(i);

                    // The match is by ad id, so every position holding that ad is removed and each
                    // match gets onActivityDestroyed.
                    if (timedAd != null && timedAd.ad.id.equals(ad.id)) {
                        timedAd.ad.onActivityDestroyed();
                        placedPositions.remove(placedPositions.keyAt(i));
                    }
                }
            }

            return this;
        }

        /**
         * Inserts the provided translator
         *
         * @param translator the translator to insert
         * @return a Builder instance
         */
        @NonNull
        Builder setTranslator(@Nullable StreamAdPositionTranslator translator) {
            this.translator = translator;
            return this;
        }

        /**
         * Sets the count of the original data source
         *
         * @param count the count to set
         * @return a Builder instance
         */
        @NonNull
        Builder setCount(@Nullable Integer count) {
            this.count = count;
            return this;
        }

        @NonNull
        StreamAdPositions build() {
            // A missing count is stored as 0 in the builder as well as in the result.
            if (count == null) {
                count = 0;
            }

            if (placedPositions == null) {
                placedPositions = new SparseArrayCompat<>();
            }

            final SparseBooleanArray targetPositions = new SparseBooleanArray();

            // With a count of 0 or no translator there are no target positions, so nothing gets
            // placed.
            if (count > 0 && translator != null) {
                // The scan covers content plus placed ads. For example, count 20 with 2 placed
                // checks indices 0..21.
                final int totalCount = count + placedPositions.size();

                for (int index = totalCount - 1; index >= 0; index--) {
                    if (translator.isAdPosition(index)) {
                        // Placed positions are never targets, so the two sets stay disjoint.
                        final boolean isPlaced = placedPositions.indexOfKey(index) >= 0;

                        if (!isPlaced) {
                            targetPositions.put(index, true);
                        }
                    }
                }
            }

            return new StreamAdPositions(count, translator, placedPositions, targetPositions);
        }
    }

    /**
     * Returns a {@code Builder} instance initialized from this object properties
     *
     * @return a Builder instance
     */
    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Logging purpose
     *
     * @param printer the logger
     * @param prefix  logging prefix string
     */
    void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "StreamAdPositions (" + ("count:" + count) + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");

        final List<Integer> collectionOfTargetPositions = new ArrayList<>();
        if (targetPositions.size() > 0) {
            for (int index = 0; index < targetPositions.size(); index++) {
                int postion = targetPositions.keyAt(index);

                // Only true entries are listed; build() never stores false ones.
                if (targetPositions.valueAt(index)) {
                    collectionOfTargetPositions.add(postion);
                }
            }
        }
        printer.println(prefix + "  targetPositions" + ":" + " [" + TextUtils.join(",", collectionOfTargetPositions) + "]");

        printer.println(prefix + "  placedPositions" + " (" + ("count:" + placedPositions.size()) + "):");
        if (placedPositions.size() > 0) {
            for (int j = 0; j < placedPositions.size(); j++) {
                final TimedNativeAd value = placedPositions.valueAt(j);
                if (value != null) {
                    final int key = placedPositions.keyAt(j);
                    printer.println(prefix + "    " + key);
                    value.ad.dump(printer, "    " + prefix);
                }
            }
        }
    }

    /**
     * Destroys all placed ads and resets the instance to its initial state
     *
     * @param dataSourceCallback callback of the data source, not consulted here
     */
    void clear(@Nullable StreamAdPlacement.DataSourceCallback dataSourceCallback) {
        // Entries are destroyed before the maps are emptied; count and translator are kept.
        for (int index = placedPositions.size() - 1; index >= 0; index--) {
            final TimedNativeAd timedAd = placedPositions.valueAt(index);

            if (timedAd != null) {
                timedAd.ad.onActivityDestroyed();
            }
        }

        placedPositions.clear();
        targetPositions.clear();
    }

    /**
     * Returns {@code true} if the provided {@code index} is an ad position
     * False otherwise
     *
     * @param index the index
     * @return true if the provided {@code index} is an ad position
     * False otherwise
     */
    boolean isTargetPosition(int index) {
        // Indices that are not present read as false.
        return targetPositions.get(index);
    }

    /**
     * Returns total item count including placed ads of this {@code StreamAdPositions}
     *
     * @return total item count
     */
    int getTotalCount() {
        return count + placedPositions.size();
    }

    /**
     * Returns the first target position after {@code startingPosition}, or -1 if there is none
     *
     * @param startingPosition the starting position of the data source
     * @return the next ad position
     */
    int nextTargetPosition(int startingPosition) {
        int nextValidPosition = -1;

        if (targetPositions.size() > 0) {
            for (int index = 0; index < targetPositions.size(); index++) {
                final int position = targetPositions.keyAt(index);

                // Only positions strictly after the start count, so passing the current target
                // yields the next one.
                final boolean isValid = targetPositions.valueAt(index) && position > startingPosition;

                if (isValid) {
                    if (nextValidPosition >= 0) {
                        nextValidPosition = Math.min(nextValidPosition, position);
                    } else {
                        nextValidPosition = position;
                    }
                }
            }
        }

        return nextValidPosition;
    }

    /**
     * Returns the timestamp map of ads that have been placed inside the {@code RecyclerView}
     *
     * @return the placed native ads in a map
     */
    @NonNull
    SparseArrayCompat<TimedNativeAd> getPlacedPositions() {
        return placedPositions;
    }

    /**
     * Returns the ad placed at the given position
     *
     * @param position position of a potential ad
     * @return {@link NativeAdImpl} at the <b>position</b>, null in case of a content item
     */
    @Nullable
    NativeAdImpl getAdAt(int position) {
        final TimedNativeAd placedAd = placedPositions.get(position);
        return placedAd != null ? placedAd.ad : null;
    }

    /**
     * Whether an ad is placed at the given position
     *
     * @param position the position to test
     * @return true, if an ad is placed at the given position
     */
    boolean isPlaced(int position) {
        return placedPositions.indexOfKey(position) >= 0;
    }

    /**
     * Returns the position that accounts for ad positions for the provided {@code position}
     *
     * @param position the position 0 based
     * @return position the given position
     */
    int getAdjustedPosition(int position) {
        final int offset = getCountAdPositions(position);

        // This subtracts the ads placed before the position and clamps the result to 0..count-1.
        // For example, with ads at 3 and 7, position 9 maps to 7. A count of 0 always yields 0.
        return Math.max(0, Math.min(this.count - 1, position - offset));
    }

    private int getCountAdPositions(int limit) {
        int adjustedCount = 0;

        // This runs in time linear in the position on every call.
        for (int position = 0; position < limit; position++) {
            if (isPlaced(position)) {
                adjustedCount++;
            }
        }

        return adjustedCount;
    }

    /**
     * Class that represents an instance of ad that contains information about timed placement
     * A pair of ad and timestamp of when the ad is placed in the recycler view
     */
    @VisibleForTesting
    static class TimedNativeAd {

        /**
         * The ad
         */
        @NonNull
        final NativeAdImpl ad;

        /**
         * The timestamp of the point in time where the ad placed inside the {@code RecyclerView}
         */
        final long timestamp;

        /**
         * Creates an instance with the provided ad and the current {@link SystemClock#elapsedRealtime()} as timestamp
         *
         * @param ad the provided ad
         */
        TimedNativeAd(@NonNull NativeAdImpl ad) {
            // elapsedRealtime is monotonic and unaffected by wall-clock changes, so eviction order
            // follows real placement order.
            this(ad, SystemClock.elapsedRealtime());
        }

        /**
         * Creates an instance with the provided ad and timestamp
         *
         * @param ad        the provided ad
         * @param timestamp the provided timestamp
         */
        @VisibleForTesting
        TimedNativeAd(@NonNull NativeAdImpl ad, long timestamp) {
            this.ad = ad;
            this.timestamp = timestamp;
        }
    }
}
