package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.belbelix.sdk.vast.domain.VastTrackingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TrackerStorage is a storage for {@link VastTrackingModel}s
 * <p>
 * It can give you every untracked {@link VastTrackingModel} for every eventType found
 */
public class TrackerStorage {

    //region Fields

    private static final int NO_VALUE = -1;

    /**
     * Maps each event type to its models, in the order they were given. Types that were never
     * given have no entry.
     */
    @NonNull
    @VisibleForTesting
    final SparseArray<List<VastTrackingModel>> trackingsByType;

    //endregion

    //region Construction

    @VisibleForTesting
    TrackerStorage(@NonNull SparseArray<List<VastTrackingModel>> trackingsByType) {
        this.trackingsByType = trackingsByType;
    }

    //endregion

    //region Public implementation

    /**
     * Gives the untracked {@link VastTrackingModel}s regardless their position
     *
     * @param eventType event to be fetched
     * @return A list of trackings of a specific event type
     */
    @Nullable
    synchronized List<VastTrackingModel> getTrackings(int eventType) {
        // Passing NO_VALUE for both values turns off the playhead check. Every untracked model of
        // the type is returned.
        return collectTrackings(eventType, NO_VALUE, NO_VALUE);
    }

    /**
     * Gives every untracked {@link VastTrackingModel}s that match the specific parameters
     * and marks them as tracked.
     *
     * @param eventType type of the event to be fetched
     * @param mediaDuration actual media duration
     * @param mediaPosition actual media position
     * @return A list of trackings based on the parameters provided. It is safe to pass {@link #NO_VALUE}
     *          in the mediaDuration and mediaPosition to ignore tracking time.
     */
    @Nullable
    synchronized List<VastTrackingModel> collectTrackings(int eventType,
                                                          long mediaPosition,
                                                          long mediaDuration) {
        // A type with no entry gives null. A type whose models are all tracked gives an empty
        // list.
        List<VastTrackingModel> trackedModels = trackingsByType.get(eventType);
        if (trackedModels == null) {
            return null;
        }

        final List<VastTrackingModel> collectedTrackings = new ArrayList<>();
        for (VastTrackingModel trackModel : trackedModels) {
            if (trackModel.isTracked()) {
                continue;
            }

            // If either value is NO_VALUE, timing is ignored. For example, position 5000 with
            // duration -1 returns every untracked model.
            final boolean shouldControlTrackingProgress = mediaPosition != NO_VALUE
                    && mediaDuration != NO_VALUE;
            // isTriggered takes duration first, then position.
            final boolean shouldChangeTrackingInfoOnly = !shouldControlTrackingProgress
                    || trackModel.isTriggered(mediaDuration, mediaPosition);

            if (shouldChangeTrackingInfoOnly) {
                // ArrayList.add always returns true, so every collected model is marked tracked
                // here. Because the method is synchronized, two concurrent calls never collect the
                // same model.
                trackModel.tracked = collectedTrackings.add(trackModel);
            }
        }
        return Collections.unmodifiableList(collectedTrackings);
    }

    //endregion

    //region Nested Types

    public static class Builder {

        @Nullable
        private List<VastTrackingModel> trackingModels;

        /**
         * Builds a new {@link TrackerStorage}
         */
        @NonNull
        public TrackerStorage build() {
            if (trackingModels == null) {
                trackingModels = Collections.emptyList();
            }

            SparseArray<List<VastTrackingModel>> trackingsByType = new SparseArray<>();
            for (VastTrackingModel trackingModel : trackingModels) {
                // Null entries in the input list are skipped.
                if (trackingModel == null) {
                    continue;
                }

                final int type = trackingModel.type;
                List<VastTrackingModel> trackings = trackingsByType.get(type);

                // in case we dont have any trackings of the same type we wrap them
                // at least once into their own list
                if (trackings == null) {
                    trackings = new ArrayList<>();
                    // SparseArray.append works for any key and is cheapest when keys arrive in
                    // increasing order.
                    trackingsByType.append(type, trackings);
                }

                trackings.add(trackingModel);
            }

            return new TrackerStorage(trackingsByType);
        }


        @NonNull
        public Builder setTrackingModels(@NonNull List<VastTrackingModel> trackingModels) {
            // Copies the list, so later changes to the caller's list do not reach the storage.
            this.trackingModels = new ArrayList<>(trackingModels);
            return this;
        }

    }

    //endregion
}
