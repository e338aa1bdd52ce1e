/*
 * Flattens a parsed Companion into a Parcelable model so it can pass through a Parcel. The model
 * holds the size, resource url, click-through url, and plain lists of click and view tracking
 * urls. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * rebuilds instances from a Parcel.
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

public class VastCompanionAdModel implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<VastCompanionAdModel> CREATOR = new ParcelableCreator();

    public final int width;
    public final int height;
    @NonNull
    public final String resource;
    @Nullable
    public final String clickThroughUrl;
    @NonNull
    final List<String> clickTrackingUrls;
    @NonNull
    List<String> viewTrackingUrls;

    /**
     * Reads in exactly the order writeToParcel writes: width, height, resource, click-through,
     * click tracking list, view tracking list.
     */
    private VastCompanionAdModel(@NonNull final Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.resource = in.readString();
        // The nullable click-through url is read through ParcelUtils, matching
        // ParcelUtils.writeString on the writing side.
        this.clickThroughUrl = ParcelUtils.readString(in);
        this.clickTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());
        this.viewTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());
    }

    VastCompanionAdModel(@NonNull final Companion src) {
        this.width = src.width;
        this.height = src.height;
        viewTrackingUrls = new ArrayList<>();
        this.resource = src.getResourceUrl();
        // Every tracking event of the companion becomes a view tracking url, whatever its event
        // type.
        for (final Tracking trackingEvent : src.trackingEvents) {
            viewTrackingUrls.add(trackingEvent.url);
        }

        this.clickThroughUrl = src.clickThrough;
        // Keeps only the url of each ClickTracking, in order.
        final List<String> clickTrackingUrls = new ArrayList<>(src.clickTrackings.size());
        for (final ClickTracking clickTracking : src.clickTrackings) {
            clickTrackingUrls.add(clickTracking.url);
        }
        this.clickTrackingUrls = Collections.unmodifiableList(clickTrackingUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing this order breaks instances read back by the Parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(resource);
        ParcelUtils.writeString(dest, clickThroughUrl);
        dest.writeStringList(clickTrackingUrls);
        dest.writeStringList(viewTrackingUrls);
    }

    private static class ParcelableCreator implements Parcelable.Creator<VastCompanionAdModel> {
        @Override
        public VastCompanionAdModel createFromParcel(@NonNull final Parcel in) {
            return new VastCompanionAdModel(in);
        }

        @Override
        public VastCompanionAdModel[] newArray(final int size) {
            return new VastCompanionAdModel[size];
        }
    }

}
