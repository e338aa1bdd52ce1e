/*
 * Parcelable value pairing a Status with an optional URL. It is written as the enum constant's
 * name followed by the URL, and read back in that same order.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils;

public class CacheStatus implements Parcelable {

    public enum Status {
        STREAMING,
        IS_LOADING,
        LOADED,
        ERROR
    }

    @NonNull
    public static final Parcelable.Creator<CacheStatus> CREATOR = new ParcelableCreator();

    @NonNull
    public final Status status;
    @Nullable
    public final String url;

    public CacheStatus(@NonNull final Status status) {
        // Creates a status with no URL.
        this(status, null);
    }

    public CacheStatus(@NonNull final Status status, @Nullable final String url) {
        this.status = status;
        this.url = url;
    }

    protected CacheStatus(@NonNull final Parcel source) {
        // valueOf accepts only an exact current constant name. An unknown or null name in the
        // parcel makes it throw.
        status = Status.valueOf(source.readString());
        url = ParcelUtils.readString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writing the name rather than the ordinal keeps reading independent of the order of the
        // constants.
        dest.writeString(status.name());
        ParcelUtils.writeString(dest, url);
    }

    private static class ParcelableCreator implements Creator<CacheStatus> {

        @Override
        public CacheStatus createFromParcel(final Parcel source) {
            return new CacheStatus(source);
        }

        @Override
        public CacheStatus[] newArray(final int size) {
            return new CacheStatus[size];
        }
    }
}
