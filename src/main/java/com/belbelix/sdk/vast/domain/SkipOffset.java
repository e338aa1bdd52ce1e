/*
 * Decides whether a skip offset has been reached during playback. SkipOffset.Builder parses the
 * text into either a PercentageOffset or an AbsoluteOffset, both behind the DurationOffset
 * interface. Its build() returns null when the text matches neither form. isReached screens out
 * meaningless playback values and then asks the wrapped offset. Every type here is Parcelable, and
 * the outer class writes its offset with writeParcelable so the concrete type is restored on read.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.regex.Pattern;

class SkipOffset implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<SkipOffset> CREATOR = new ParcelableCreator();

    @NonNull
    private final DurationOffset offset;

    private SkipOffset(@NonNull final Parcel in) {
        // Reads back whatever DurationOffset writeToParcel wrote, using DurationOffset's class
        // loader to find its concrete class.
        this.offset = in.readParcelable(DurationOffset.class.getClassLoader());
    }

    @VisibleForTesting
    SkipOffset(@NonNull final DurationOffset offset) {
        this.offset = offset;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * The wrapped offset compares both arguments in its own units, so duration and position must
     * share one unit: milliseconds for an absolute offset. Rejecting a zero duration here also
     * keeps the percentage check from dividing by zero.
     */
    boolean isReached(long duration, long offset) {
        // Don't care about skipOffset if value does not make sense
        if (offset < 0 || duration <= 0) {
            return false;
        }
        return this.offset.isTriggered(duration, offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name, so the private constructor can restore
        // the right DurationOffset.
        dest.writeParcelable(offset, flags);
    }

    private static class ParcelableCreator implements Parcelable.Creator<SkipOffset> {
        @Override
        public SkipOffset createFromParcel(@NonNull final Parcel source) {
            return new SkipOffset(source);
        }

        @Override
        public SkipOffset[] newArray(int size) {
            return new SkipOffset[size];
        }
    }

    static class Builder {

        @NonNull
        private static final Pattern PERCENTAGE_PATTERN =
                Pattern.compile("((\\d{1,2})|(100))%");

        @NonNull
        private static final Pattern ABSOLUTE_PATTERN =
                Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?");

        @Nullable
        private DurationOffset offset;

        public Builder(@NonNull final SkipOffset skipOffset) {
            this.offset = skipOffset.offset;
        }

        Builder(@Nullable final String value) {
            if (!TextUtils.isEmpty(value)) {
                // The absolute form is tried first. A string matching neither pattern leaves
                // offset null, so build() returns null.
                if (ABSOLUTE_PATTERN.matcher(value).matches()) {
                    offset = buildAbsoluteOffset(value);
                } else if (PERCENTAGE_PATTERN.matcher(value).matches()) {
                    offset = new PercentageOffset(Float.parseFloat(value.replace("%", "")));
                }
            }
        }

        @Nullable
        private static AbsoluteOffset buildAbsoluteOffset(@NonNull final String value) {
            final String[] parts = value.split(":");
            if (parts.length != 3) {
                return null;
            }

            // hh:mm:ss(.mmm) converted to milliseconds
            return new AbsoluteOffset(Integer.parseInt(parts[0]) * 60 * 60 * 1000 +
                    Integer.parseInt(parts[1]) * 60 * 1000 +
                    (int) (Float.parseFloat(parts[2]) * 1000.0F));
        }

        @Nullable
        SkipOffset build() {
            return offset == null ? null : new SkipOffset(offset);
        }

    }

    private static class PercentageOffset implements Parcelable, DurationOffset {

        @NonNull
        public static final Parcelable.Creator<PercentageOffset> CREATOR =
                new ParcelableCreator();

        private final float percentage;

        private PercentageOffset(float percentage) {
            this.percentage = percentage;
        }

        PercentageOffset(@NonNull Parcel in) {
            this.percentage = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean isTriggered(@IntRange(from = 1) long duration,
                                   @IntRange(from = 0) long offset) {
            // Integer division truncates. With a duration of 60,000, position 14,999 gives 24 and
            // misses a 25% offset, while 15,000 gives 25 and triggers it.
            final long currentPercentage = offset * 100 / duration;
            return currentPercentage >= percentage;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeFloat(this.percentage);
        }

        private static class ParcelableCreator implements Parcelable.Creator<PercentageOffset> {
            @NonNull
            @Override
            public PercentageOffset createFromParcel(@NonNull final Parcel source) {
                return new PercentageOffset(source);
            }

            @NonNull
            @Override
            public PercentageOffset[] newArray(int size) {
                return new PercentageOffset[size];
            }
        }

    }

    private static class AbsoluteOffset implements Parcelable, DurationOffset {

        public static final Parcelable.Creator<AbsoluteOffset> CREATOR =
                new ParcelableCreator();

        private final int offsetMillis;

        private AbsoluteOffset(int offsetMillis) {
            this.offsetMillis = offsetMillis;
        }

        AbsoluteOffset(@NonNull final Parcel in) {
            this.offsetMillis = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean isTriggered(@IntRange(from = 1) long duration,
                                   @IntRange(from = 0) long offset) {
            // The test is strictly greater: an offset of 65,500 ms triggers at 65,501, not at
            // 65,500.
            return offset > offsetMillis;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(this.offsetMillis);
        }

        private static class ParcelableCreator implements Parcelable.Creator<AbsoluteOffset> {

            @NonNull
            @Override
            public AbsoluteOffset createFromParcel(@NonNull final Parcel source) {
                return new AbsoluteOffset(source);
            }

            @NonNull
            @Override
            public AbsoluteOffset[] newArray(int size) {
                return new AbsoluteOffset[size];
            }
        }
    }

    /**
     * Implemented by the percentage and absolute offsets. Through isReached, both always receive a
     * positive duration and a non-negative position.
     */
    interface DurationOffset extends Parcelable {
        boolean isTriggered(@IntRange(from = 1) long duration, @IntRange(from = 0) long offset);
    }
}
