/*
 * Decides which feed positions hold ads from a JSON object that has a list of fixed positions and
 * an optional repeat interval continuing after the last fixed one. The Builder cleans the list by
 * dropping negatives, sorting and removing duplicates. That cleaned list is what lets isAdPosition
 * binary-search it and lets nextAdPosition take the first larger entry in a single ordered scan.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Where in-feed ads go, from the handshake's IN_FEED section:
 * {"positions":[2,7],"repeatInterval":5} places ads at 2 and 7, then every 5 items after 7.
 */
public class StreamAdPositioning implements StreamAdPositionTranslator {

    /**
     * Sorted, distinct and not negative.
     */
    @NonNull
    private final int[] positions;
    /**
     * Zero turns repeating off; the Builder floors missing or negative values to 0.
     */
    private final int repeatInterval;

    private StreamAdPositioning(@NonNull int[] positions, int repeatInterval) {
        this.positions = positions;
        this.repeatInterval = repeatInterval;
    }

    @Override
    public boolean isAdPosition(int position) {
        // binarySearch relies on the sorted array the Builder produces.
        if (Arrays.binarySearch(positions, position) >= 0) {
            return true;
        }
        if (repeatInterval <= 0 || positions.length == 0) {
            return false;
        }
        final int last = positions[positions.length - 1];
        // With positions [2,7] and interval 5, 12 and 17 are ads because (12-7)%5 is 0, while 9 is
        // not, and 4 is not either since it lies before the last fixed position.
        return position > last && (position - last) % repeatInterval == 0;
    }

    /**
     * @return the first ad position after fromPosition that is below itemCount, or -1.
     */
    public int nextAdPosition(int fromPosition, int itemCount) {
        int next = -1;
        for (int position : positions) {
            if (position > fromPosition) {
                next = position;
                break;
            }
        }
        // Reached only when no fixed position lies after fromPosition, that is, when fromPosition
        // is at or past the last one, so the division below is never negative.
        if (next == -1 && repeatInterval > 0 && positions.length > 0) {
            final int last = positions[positions.length - 1];
            // With last 7 and interval 5, from 12: (12-7)/5+1 = 2, so next is 17. From 7: 0+1 = 1,
            // so next is 12.
            next = last + ((fromPosition - last) / repeatInterval + 1) * repeatInterval;
        }
        // A position at or past itemCount is reported as -1, not clamped.
        return next >= 0 && next < itemCount ? next : -1;
    }

    public static class Builder {

        @NonNull
        private final int[] positions;
        private final int repeatInterval;

        public Builder(@NonNull JSONObject json) {
            final JSONArray array = json.optJSONArray(JsonKeys.POSITIONS);
            int[] values = new int[array == null ? 0 : array.length()];
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                // Entries that can't be read as an int default to -1 and, like negative ones, are
                // skipped.
                final int position = array.optInt(i, -1);
                if (position >= 0) {
                    values[count++] = position;
                }
            }
            values = Arrays.copyOf(values, count);
            Arrays.sort(values);
            // distinct compacts the sorted array in place: [7,2,7] sorts to [2,7,7] and becomes
            // [2,7].
            positions = distinct(values);
            repeatInterval = Math.max(json.optInt(JsonKeys.REPEAT_INTERVAL, 0), 0);
        }

        @NonNull
        private static int[] distinct(@NonNull int[] sorted) {
            int count = 0;
            for (int i = 0; i < sorted.length; i++) {
                if (i == 0 || sorted[i] != sorted[i - 1]) {
                    sorted[count++] = sorted[i];
                }
            }
            return Arrays.copyOf(sorted, count);
        }

        @Nullable
        public StreamAdPositioning build() {
            return new StreamAdPositioning(positions, repeatInterval);
        }
    }

    private interface JsonKeys {
        String POSITIONS = "positions";
        String REPEAT_INTERVAL = "repeatInterval";
    }
}
