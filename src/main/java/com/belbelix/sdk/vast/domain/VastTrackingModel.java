/*
 * One tracking URL tagged with an integer type code, an optional offset and a mutable tracked
 * flag. from() turns a parsed Tracking into an entry by mapping its event through getType, and
 * drops events that have no code. isTriggered decides whether playback has reached the offset, and
 * isTracked reports whether a one-shot entry has already fired. The tracked flag travels with the
 * entry through parcels.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class VastTrackingModel implements Parcelable {

    /**
     * Codes are written to parcels as plain ints, so each value must stay distinct; getType yields
     * only the event codes, and Processor assigns the icon and companion codes directly.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_VIDEO_IMPRESSION = 2;
    public static final int TYPE_VIDEO_CLICK = 3;
    public static final int TYPE_ICON_IMPRESSION = 4;
    public static final int TYPE_ICON_CLICK = 5;
    public static final int TYPE_COMPANION_CLICK = 6;
    public static final int TYPE_EVENT_CREATIVE_VIEW = 7;
    public static final int TYPE_EVENT_START = 8;
    public static final int TYPE_EVENT_FIRST_QUARTILE = 9;
    public static final int TYPE_EVENT_MID_POINT = 10;
    public static final int TYPE_EVENT_THIRD_QUARTILE = 11;
    public static final int TYPE_EVENT_COMPLETE = 12;
    public static final int TYPE_EVENT_PAUSE = 13;
    public static final int TYPE_EVENT_RESUME = 14;
    public static final int TYPE_EVENT_CLOSE = 15;
    public static final int TYPE_EVENT_CLOSE_LINEAR = 16;
    public static final int TYPE_EVENT_PROGRESS = 17;
    public static final int TYPE_EVENT_SKIP = 18;
    public static final int TYPE_COMPANION_IMPRESSION = 19;

    /**
     * Sentinel outside every type code, returned by getType for unmapped events.
     */
    private static final int NOT_FOUND = -1;

    public static final int TYPE_ACCEPT_INVITATION          = 20;
    public static final int TYPE_COLLAPSE                   = 21;
    public static final int TYPE_MUTE                       = 22;
    public static final int TYPE_UNMUTE                     = 23;
    public static final int TYPE_FULLSCREEN                 = 24;
    public static final int TYPE_EXIT_FULLSCREEN            = 25;

    public final int type;
    @NonNull
    public final String url;
    @Nullable
    public final SkipOffset offset;
    /**
     * Public and mutable; callers set it after sending, and it is carried through parcels.
     */
    public boolean tracked;
    /**
     * When true, isTracked always returns false, so the entry can fire again.
     */
    private final boolean repeatable;

    VastTrackingModel(int type,
                      @NonNull String url,
                      @Nullable SkipOffset offset,
                      boolean repeatable) {
        this.type = type;
        this.url = url;
        this.offset = offset;
        this.repeatable = repeatable;
    }

    @Nullable
    public static VastTrackingModel from(@NonNull Tracking tracking) {
        int type = getType(tracking.event);
        if (type == NOT_FOUND) {
            // Unmapped events yield null, so callers must skip null results rather than add them.
            return null;
        }

        return new VastTrackingModel(
                type,
                tracking.url,
                tracking.offset,
                false
        );
    }

    private static int getType(@NonNull TrackingEvent event) {
        // Any TrackingEvent constant not listed below falls to default and returns NOT_FOUND.
        switch (event) {
            case CREATIVE_VIEW:
                return TYPE_EVENT_CREATIVE_VIEW;
            case START:
                return TYPE_EVENT_START;
            case FIRST_QUARTILE:
                return TYPE_EVENT_FIRST_QUARTILE;
            case MID_POINT:
                return TYPE_EVENT_MID_POINT;
            case THIRD_QUARTILE:
                return TYPE_EVENT_THIRD_QUARTILE;
            case COMPLETE:
                return TYPE_EVENT_COMPLETE;
            case PAUSE:
                return TYPE_EVENT_PAUSE;
            case RESUME:
                return TYPE_EVENT_RESUME;
            case CLOSE:
                return TYPE_EVENT_CLOSE;
            case CLOSE_LINEAR:
                return TYPE_EVENT_CLOSE_LINEAR;
            case PROGRESS:
                return TYPE_EVENT_PROGRESS;
            case SKIP:
                return TYPE_EVENT_SKIP;
            case ACCEPT_INVITATION:
                return TYPE_ACCEPT_INVITATION;
            case COLLAPSE:
                return TYPE_COLLAPSE;
            case FULLSCREEN:
                return TYPE_FULLSCREEN;
            case EXIT_FULLSCREEN:
                return TYPE_EXIT_FULLSCREEN;
            case MUTE:
                return TYPE_MUTE;
            case UNMUTE:
                return TYPE_UNMUTE;
            default:
                return NOT_FOUND;
        }
    }

    public boolean isTracked() {
        // For example, repeatable=false with tracked=true returns true, while repeatable=true
        // returns false whatever tracked holds.
        return !repeatable && tracked;
    }

    public boolean isTriggered(long currentMilis, long totalMilis) {
        // With no offset the entry is triggered at any playback time; otherwise
        // SkipOffset.isReached decides from the current and total milliseconds.
        return offset == null || offset.isReached(currentMilis, totalMilis);
    }

    //region Parcelable

    private VastTrackingModel(@NonNull Parcel src) {
        // Order matches writeToParcel, with both booleans stored as single bytes.
        this.type = src.readInt();
        this.url = src.readString();
        // A null offset round-trips, because Parcel.writeParcelable writes a null marker that
        // readParcelable turns back into null.
        this.offset = src.readParcelable(SkipOffset.class.getClassLoader());
        this.repeatable = src.readByte() != 0;
        this.tracked = src.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeParcelable(offset, flags);
        dest.writeByte(repeatable ? (byte) 1 : 0);
        dest.writeByte(tracked ? (byte) 1 : 0);
    }

    @NonNull
    public static final Creator<VastTrackingModel> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator implements Creator<VastTrackingModel> {
        @NonNull
        @Override
        public VastTrackingModel createFromParcel(@NonNull Parcel source) {
            return new VastTrackingModel(source);
        }

        @NonNull
        @Override
        public VastTrackingModel[] newArray(int size) {
            return new VastTrackingModel[size];
        }
    }

    //endregion

}
