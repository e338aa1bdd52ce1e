/*
 * Answers where ads go in the list by delegating to a StreamAdPositioning read lazily from the ad
 * unit's storage. While the storage returns none, every query reports no ad: -1 from
 * nextAdPosition and false from isAdPosition.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.nativead.StreamAdPositioning;

class TargetAdsPositions {

    @Nullable
    private StreamAdPositioning streamAdPositioning;

    @NonNull
    private final AdUnitStorage adUnitStorage;

    TargetAdsPositions(@NonNull AdUnitStorage adUnitStorage) {
        this.adUnitStorage = adUnitStorage;
    }

    int nextAdPosition(int fromPosition, int itemCount) {
        // Read again on every call until non-null, then kept, so positioning stored later is still
        // picked up.
        if (streamAdPositioning == null) {
            streamAdPositioning = adUnitStorage.getStreamAdPositioning();
        }

        if (streamAdPositioning != null) {
            final int nextPosition = streamAdPositioning.nextAdPosition(fromPosition, itemCount);
            return nextPosition == -1 ? -1 : nextPosition;
        }

        // Same -1 result as the delegate uses for "no next ad position".
        return -1;
    }

    boolean isAdPosition(int positionToCheck) {
        if (streamAdPositioning == null) {
            streamAdPositioning = adUnitStorage.getStreamAdPositioning();
        }

        return streamAdPositioning != null && streamAdPositioning.isAdPosition(positionToCheck);
    }

}
