/*
 * Picks the supported media file whose pixel area is closest to the screen area, with support
 * decided by MediaFileMatcherFactory.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
public class MediaPicker implements MediaFiles.Picker {

    @NonNull
    private final MediaFileMatcherFactory matcherFactory;

    private final int deviceArea;

    public MediaPicker(@NonNull Context context,
                       @NonNull MediaFileMatcherFactory matcherFactory) {
        this.matcherFactory = matcherFactory;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen area in pixels, captured once at construction; for example, 1080 x 1920 gives
        // 2,073,600.
        this.deviceArea = displayMetrics.widthPixels * displayMetrics.heightPixels;
    }

    @Override
    @Nullable
    public MediaFile pickMediaFile(@NonNull List<MediaFile> mediaFiles) {

        // Sorts the caller's list in place. Collections.sort is stable, so files that are equally
        // close keep their order. An empty list returns null.
        Collections.sort(mediaFiles, new AreaComparator());

        for (MediaFile mediaFile : mediaFiles) {
            // When the matcher rejects a file, the loop moves on to the next closest one; the
            // result is null if none is supported.
            if (matcherFactory.isSupported(mediaFile)) {
                return mediaFile;
            }
        }

        return null;
    }

    private class AreaComparator implements Comparator<MediaFile> {

        @Override
        public int compare(@NonNull MediaFile first, @NonNull MediaFile second) {
            // Ranks files by absolute distance from the screen area. With 2,073,600, a 1920x1080
            // file (difference 0) sorts before a 1280x720 file (area 921,600, difference
            // 1,152,000).
            final int firstArea = first.width * first.height;
            final int secondArea = second.width * second.height;
            final int firstDifference = Math.abs(firstArea - deviceArea);
            final int secondDifference = Math.abs(secondArea - deviceArea);
            if (firstDifference < secondDifference) {
                return -1;
            }

            if (firstDifference > secondDifference) {
                return 1;
            }

            return 0;
        }
    }

}
