/*
 * Immutable, parcelable VAST creative made of an optional media model, an optional companion, an
 * optional icon and an unmodifiable tracking list. Processor.prepare builds it from a parsed Vast.
 * It picks a media file and derives the media model and its trackings. It takes an icon only from
 * that media file, and a companion from the media file, or from the Vast when no media file was
 * picked. It then appends the icon and companion view and click trackings. The Builder lets
 * callers edit the nested media model through a Setter callback on top of the values copied by
 * newBuilder.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * VASTModel will hold all the required information for VAST creative representation.
 * <p>
 * A {@link VastModel} should have at least a {@link VastMediaModel} or {@link VastCompanionAdModel}
 * to be considered valid and a {@link List} of {@link VastTrackingModel} representing all the
 * tracking information that should be reported back to Vast servers.
 *
 * @see VastMediaModel
 * @see VastTrackingModel
 */
@Keep
public class VastModel implements Parcelable {

    @Nullable
    public final VastMediaModel mediaModel;
    @NonNull
    public final List<VastTrackingModel> trackings;
    @Nullable
    public final VastCompanionAdModel companionAdModel;
    @Nullable
    public final VastIconModel iconModel;

    @VisibleForTesting
    VastModel(@Nullable VastMediaModel mediaModel,
              @NonNull List<VastTrackingModel> trackings,
              @Nullable VastCompanionAdModel companionAdModel,
              @Nullable VastIconModel iconModel) {
        this.mediaModel = mediaModel;
        // unmodifiableList wraps the given list as a view, so later changes made by the caller to
        // that list still show through.
        this.trackings = Collections.unmodifiableList(trackings);
        this.companionAdModel = companionAdModel;
        this.iconModel = iconModel;
    }

    public boolean hasCompanionAd() {
        return companionAdModel != null;
    }

    public boolean hasVideo() {
        return mediaModel != null;
    }

    //region Builder

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Helper builder for {@link VastModel}
     *
     * @see VastModel
     */
    public static class Builder {

        /**
         * The media model is held as its Builder so that setVastMediaModel can edit single fields
         * before build() runs.
         */
        @Nullable
        private VastMediaModel.Builder mediaModel;
        @Nullable
        private List<VastTrackingModel> trackings;
        @Nullable
        private VastIconModel iconModel;
        @Nullable
        private VastCompanionAdModel companionAdModel;

        public Builder() {
        }

        /**
         * Constructor used at {@link #newBuilder()}.
         * For every value of every member field for builder is populated by its relevant field
         * within vastModel instance
         *
         * @param vastModel to read values from
         */
        Builder(@NonNull VastModel vastModel) {

            // With no media model the nested builder stays null, and build() then produces a model
            // without video.
            if (vastModel.mediaModel != null) {
                this.mediaModel = vastModel.mediaModel.newBuilder();
            }
            // The existing unmodifiable list is reused as is; it is the only way trackings are set
            // on this Builder, so a plain new Builder() always builds null.
            this.trackings = vastModel.trackings;
            this.iconModel = vastModel.iconModel;
            this.companionAdModel = vastModel.companionAdModel;
        }

        @Nullable
        public VastModel build() {
            // The tracking list is the one required value; a missing media model, companion or
            // icon does not block the build.
            if (trackings == null) {
                return null;
            }

            return new VastModel(
                    mediaModel == null ? null : mediaModel.build(),
                    trackings,
                    companionAdModel,
                    iconModel
            );
        }

        @NonNull
        public Builder setVastMediaModel(@NonNull Setter<VastMediaModel.Builder> setter) {
            // The builder is created lazily, so the setter always receives a non-null builder even
            // when no media model existed.
            if (mediaModel == null) {
                mediaModel = new VastMediaModel.Builder();
            }
            // Whatever the setter returns replaces the held builder, so it may edit the given one
            // in place or return a different one.
            mediaModel = setter.set(mediaModel);
            return this;
        }
    }

    /**
     * Callback that receives the current value and returns the value to keep in its place.
     */
    public interface Setter<T> {
        T set(@NonNull T t);
    }

    //endregion

    //region Parcelable

    private VastModel(@NonNull Parcel in) {
        // Read order matches writeToParcel: media, trackings, companion, icon. Unlike the Builder,
        // this path applies no validation.
        this.mediaModel = ParcelUtils.readParcelable(in, VastMediaModel.CREATOR);
        this.trackings = Collections.unmodifiableList(in.createTypedArrayList(VastTrackingModel.CREATOR));
        this.companionAdModel = ParcelUtils.readParcelable(in, VastCompanionAdModel.CREATOR);
        this.iconModel = ParcelUtils.readParcelable(in, VastIconModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mediaModel);
        // writeTypedList is the counterpart of createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(trackings);
        ParcelUtils.writeParcelable(dest, flags, companionAdModel);
        ParcelUtils.writeParcelable(dest, flags, iconModel);
    }

    @NonNull
    public static final Creator<VastModel> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator implements Creator<VastModel> {
        @Override
        @NonNull
        public VastModel createFromParcel(@NonNull Parcel source) {
            return new VastModel(source);
        }

        @Override
        @NonNull
        public VastModel[] newArray(int size) {
            return new VastModel[size];
        }
    }

    //endregion

    @Keep
    public static final class Processor {

        private Processor() {
        }

        @Nullable
        public static VastModel prepare(@NonNull Vast vast,
                                        @Nullable MediaFiles.Picker mediaPicker,
                                        @Nullable Icon.Picker iconPicker,
                                        @Nullable Companion.Picker companionPicker) {
            // The picker may be null; the choice is left entirely to Vast.pickMediaFile.
            MediaFile mediaFile = vast.pickMediaFile(mediaPicker);
            VastMediaModel mediaModel = null;
            List<VastTrackingModel> trackingModels = new LinkedList<>();

            if (mediaFile != null) {
                // STREAMING delivery maps to STREAMING status and any other delivery to
                // IS_LOADING, which makes the media model report that an event subscriber is
                // required.
                CacheStatus cacheStatus = new CacheStatus(
                        mediaFile.delivery == Delivery.STREAMING
                                ? CacheStatus.Status.STREAMING
                                : CacheStatus.Status.IS_LOADING
                );

                mediaModel = new VastMediaModel(mediaFile, cacheStatus);
                // Media-file trackings go first; the loops below append icon impressions, icon
                // clicks, companion impressions and then companion clicks, in that order.
                trackingModels.addAll(mediaFile.getTrackingModels());
            }

            // An icon is looked for only on a picked media file; with no media file there is never
            // an icon.
            Icon icon = mediaFile == null ? null : mediaFile.pickIcon(iconPicker);
            VastIconModel iconModel = icon == null ? null : new VastIconModel(icon);

            // A companion comes from the media file when there is one, and otherwise from the Vast
            // itself.
            final Companion companion = mediaFile == null
                    ? vast.pickCompanion(companionPicker)
                    : mediaFile.pickCompanion(companionPicker);
            VastCompanionAdModel companionAdModel = companion == null ? null : new VastCompanionAdModel(companion);

            if (iconModel != null) {
                for (String url : iconModel.viewTrackingUrls) {
                    // These entries have a null offset, so isTriggered is always true, and they
                    // are not repeatable, so they fire once.
                    trackingModels.add(new VastTrackingModel(VastTrackingModel.TYPE_ICON_IMPRESSION, url, null, false));
                }
                for (String url : iconModel.clickTrackingUrls) {
                    trackingModels.add(new VastTrackingModel(VastTrackingModel.TYPE_ICON_CLICK, url, null, false));
                }
            }

            if (companionAdModel != null) {
                for (String url : companionAdModel.viewTrackingUrls) {
                    trackingModels.add(new VastTrackingModel(VastTrackingModel.TYPE_COMPANION_IMPRESSION, url, null, false));
                }
                for (String url : companionAdModel.clickTrackingUrls) {
                    trackingModels.add(new VastTrackingModel(VastTrackingModel.TYPE_COMPANION_CLICK, url, null, false));
                }
            }

            // The media file counts only when its URL is non-empty. For example, no media file and
            // no companion returns null, while a media file with an empty URL plus a companion
            // returns a model that still carries that media model.
            final boolean hasValidMedia = !TextUtils.isEmpty(mediaFile == null ? null : mediaFile.url);
            final boolean hasValidCompanion = companionAdModel != null;
            return (hasValidMedia || hasValidCompanion)
                    ? new VastModel(mediaModel, trackingModels, companionAdModel, iconModel)
                    : null;
        }
    }
}
