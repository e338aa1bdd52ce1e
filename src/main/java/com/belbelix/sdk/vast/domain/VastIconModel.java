/*
 * Flattens a parsed Icon into a Parcelable model for passing through a Parcel. The model holds the
 * size, display offset, resource url, view tracking urls and click data. The Icon constructor
 * fills in defaults when optional parts are absent. writeToParcel and the Parcel constructor share
 * one field order, which CREATOR relies on to rebuild instances.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VastIconModel implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<VastIconModel> CREATOR = new ParcelableCreator();

    public final int width;
    public final int height;
    public final int offset;
    @NonNull
    public final String resource;
    @NonNull
    public final List<String> viewTrackingUrls;
    @Nullable
    public final String clickThroughUrl;
    @NonNull
    public final List<String> clickTrackingUrls;

    /**
     * Reads in the order writeToParcel writes: width, height, offset, resource, view tracking
     * list, click-through, click tracking list.
     */
    private VastIconModel(@NonNull final Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.offset = in.readInt();
        this.resource = in.readString();
        this.viewTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());
        this.clickThroughUrl = ParcelUtils.readString(in);
        this.clickTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());
    }

    VastIconModel(@NonNull final Icon src) {
        this.width = src.width;
        this.height = src.height;
        // The offset is in milliseconds. A missing offsetMillis becomes 0, so the int field always
        // has a value.
        this.offset = src.offsetMillis != null ? src.offsetMillis : 0;
        this.resource = src.getResourceUrl();
        // The read-only list is a view over the icon's own iconViewTrackings list, not a copy.
        this.viewTrackingUrls = Collections.unmodifiableList(src.iconViewTrackings);
        // Without IconClicks the model has no click-through url and an empty, immutable click
        // tracking list.
        if (src.iconClicks != null) {
            this.clickThroughUrl = src.iconClicks.clickThrough;
            // Keeps only the url of each ClickTracking, in order.
            final List<String> clickTrackingUrls = new ArrayList<>(src.iconClicks.clickTrackings.size());
            for (final ClickTracking clickTracking : src.iconClicks.clickTrackings) {
                clickTrackingUrls.add(clickTracking.url);
            }
            this.clickTrackingUrls = Collections.unmodifiableList(clickTrackingUrls);
        } else {
            this.clickThroughUrl = null;
            this.clickTrackingUrls = Collections.emptyList();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor. The nullable click-through goes through
     * ParcelUtils on both sides.
     */
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(offset);
        dest.writeString(resource);
        dest.writeStringList(viewTrackingUrls);
        ParcelUtils.writeString(dest, clickThroughUrl);
        dest.writeStringList(clickTrackingUrls);
    }

    private static class ParcelableCreator implements Parcelable.Creator<VastIconModel> {
        @Override
        public VastIconModel createFromParcel(@NonNull final Parcel in) {
            return new VastIconModel(in);
        }

        @Override
        public VastIconModel[] newArray(final int size) {
            return new VastIconModel[size];
        }
    }

}
