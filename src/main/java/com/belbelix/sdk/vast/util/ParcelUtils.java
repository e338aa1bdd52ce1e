/*
 * Reads and writes nullable values on an Android Parcel with a presence flag. writeString and
 * writeParcelable write int 0 for null, or int 1 followed by the value, and the matching readers
 * consume that int first. Booleans are one byte, 1 or 0. Reads must follow the same order and
 * kinds as the writes that produced the data.
 */
package com.belbelix.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Parcelable util methods.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static boolean readBoolean(@NonNull Parcel parcel) {
        return parcel.readByte() != 0;
    }

    public static <T> T readParcelable(@NonNull Parcel parcel, @NonNull Parcelable.Creator<T> creator) {
        // Any non-zero flag counts as present here, while readString requires exactly 1.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    public static String readString(@NonNull Parcel parcel) {
        return readString(parcel, null);
    }

    @NonNull
    public static String readString(@NonNull Parcel parcel, @NonNull String defaultValue) {
        // Only a flag of exactly 1 reads a string; flag 0, as written for null, returns
        // defaultValue without consuming more data.
        return parcel.readInt() == 1 ? parcel.readString() : defaultValue;
    }

    public static void writeBoolean(@NonNull Parcel parcel, boolean value) {
        parcel.writeByte((byte) (value ? 1 : 0));
    }

    public static void writeParcelable(@NonNull Parcel parcel, int flags, @Nullable Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
    }

    public static void writeString(@NonNull Parcel parcel, @Nullable String value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(value);
        }
    }
}
