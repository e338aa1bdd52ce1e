/*
 * Writes a nullable string or string set to a Parcel as a 0/1 presence flag, followed by the value
 * only when it is present, and reads it back the same way. Reads must mirror the writes in the
 * same order; otherwise every later field shifts.
 */
package com.belbelix.sdk.utils;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Parcel helpers that keep null apart from empty.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    @Nullable
    public static String readString(@NonNull Parcel source) {
        // Flag 0 means null was written and no string follows, so nothing more is read.
        return source.readInt() == 0 ? null : source.readString();
    }

    public static void writeString(@NonNull Parcel dest, @Nullable String value) {
        dest.writeInt(value == null ? 0 : 1);
        if (value != null) {
            dest.writeString(value);
        }
    }

    @Nullable
    public static Set<String> readStringSet(@NonNull Parcel source) {
        if (source.readInt() == 0) {
            return null;
        }
        final List<String> values = new ArrayList<>();
        source.readStringList(values);
        // The set travels as a list, so its order is not kept, and it comes back as a HashSet.
        return new HashSet<>(values);
    }

    public static void writeStringSet(@NonNull Parcel dest, @Nullable Set<String> values) {
        dest.writeInt(values == null ? 0 : 1);
        if (values != null) {
            dest.writeStringList(new ArrayList<>(values));
        }
    }
}
