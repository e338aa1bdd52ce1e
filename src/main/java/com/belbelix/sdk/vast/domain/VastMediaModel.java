/*
 * Immutable, parcelable description of one chosen media file: its URL, cache state, click-through
 * URL, API framework, ad parameters and expected duration. Instances come from a parsed MediaFile
 * through the package constructor, or from the Builder. To change a value, call newBuilder, which
 * seeds a Builder with every current field, set the new value and build again. Parcel writing and
 * reading must keep one field order, and reading goes through Builder.build, so a parcel whose URL
 * is empty comes back as null rather than an instance.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

/**
 * VastMediaModel will hold all the required information about a media file.
 * <p>
 * Every {@link VastMediaModel} should be represented by a valid
 * media url and {@link CacheStatus}.
 * Also every {@link VastMediaModel} should have an expected watch duration
 * to properly track various tracking events across entire video
 *
 * @see VastModel
 */
public class VastMediaModel implements Parcelable {

    @NonNull
    public final String mediaUrl;
    @NonNull
    public final CacheStatus cacheStatus;
    @Nullable
    public final String videoClickThroughUrl;
    @Nullable
    public final String apiFramework;
    @Nullable
    public final AdParameters adParameters;
    /**
     * Primitive long, so it always holds a value; the Builder keeps a boxed copy so it can tell
     * "never set" apart from zero.
     */
    @NonNull
    public final long expectedDurationMillis;

    VastMediaModel(@NonNull MediaFile mediaFile, @NonNull CacheStatus cacheStatus) {
        // Arguments go positionally: mediaFile.url becomes mediaUrl and mediaFile.getMediaUrl()
        // becomes videoClickThroughUrl. mediaFile.duration is dereferenced directly, so a null
        // duration throws here.
        this(
                mediaFile.url,
                cacheStatus,
                mediaFile.getMediaUrl(),
                mediaFile.apiFramework,
                mediaFile.getAdParameters(),
                mediaFile.duration.millis
        );
    }

    @VisibleForTesting
    VastMediaModel(@NonNull String mediaUrl,
                   @NonNull CacheStatus cacheStatus,
                   @Nullable String videoClickThroughUrl,
                   @Nullable String apiFramework,
                   @Nullable AdParameters adParameters,
                   long expectedDurationMillis) {
        this.mediaUrl = mediaUrl;
        this.cacheStatus = cacheStatus;
        this.videoClickThroughUrl = videoClickThroughUrl;
        this.apiFramework = apiFramework;
        this.adParameters = adParameters;
        this.expectedDurationMillis = expectedDurationMillis;
    }

    /**
     * @return true if a vast event subscriber is required / necessary.
     * While streaming or once the media file is loaded
     * a vast event subscriber will not be required.
     */
    public boolean isVastEventSubscriberRequired() {
        // Only STREAMING and LOADED return false; any other status, such as the IS_LOADING that
        // VastModel.Processor sets for non-streaming delivery, returns true.
        return cacheStatus.status != CacheStatus.Status.STREAMING
                && cacheStatus.status != CacheStatus.Status.LOADED;
    }

    //region Builder

    public Builder newBuilder() {
        // The copy shares the same CacheStatus and AdParameters references, since the Builder copy
        // constructor assigns fields without cloning them.
        return new Builder(this);
    }

    /**
     * Helper builder for {@link VastMediaModel}
     *
     * @see VastMediaModel
     */
    public static class Builder {

        /**
         * Builder fields are nullable so that build() can detect values that were never set.
         */
        @Nullable
        private String mediaUrl;
        @Nullable
        private CacheStatus cacheStatus;
        @Nullable
        private String videoClickThroughUrl;
        @Nullable
        private String apiFramework;
        @Nullable
        private AdParameters adParameters;
        @Nullable
        private Long expectedDurationMillis;

        public Builder() {
        }

        /**
         * Constructor used for parcelable creator
         */
        private Builder(@NonNull Parcel parcel) {
            // Reads fields in exactly the order writeToParcel writes them; changing one side
            // without the other misaligns every later field.
            this.mediaUrl = parcel.readString();
            this.cacheStatus = ParcelUtils.readParcelable(parcel, CacheStatus.CREATOR);
            this.videoClickThroughUrl = ParcelUtils.readString(parcel);
            this.apiFramework = ParcelUtils.readString(parcel);
            this.adParameters = ParcelUtils.readParcelable(parcel, AdParameters.CREATOR);
            // readLong returns a primitive that is boxed here, so after a parcel read the duration
            // is never null and only the URL can make build() fail.
            this.expectedDurationMillis = parcel.readLong();
        }

        /**
         * Constructor used at {@link #newBuilder()}.
         * Every value for builder is populated from vastMediaModel instance
         *
         * @param vastMediaModel to read values from
         */
        Builder(@NonNull VastMediaModel vastMediaModel) {
            this.mediaUrl = vastMediaModel.mediaUrl;
            this.cacheStatus = vastMediaModel.cacheStatus;
            this.videoClickThroughUrl = vastMediaModel.videoClickThroughUrl;
            this.apiFramework = vastMediaModel.apiFramework;
            this.adParameters = vastMediaModel.adParameters;
            this.expectedDurationMillis = vastMediaModel.expectedDurationMillis;
        }

        @Nullable
        public VastMediaModel build() {
            // Returns null when the URL is null or empty, or when no duration was set. For
            // example, a new Builder with only setMediaUrl called still builds null.
            if (TextUtils.isEmpty(mediaUrl) || expectedDurationMillis == null) {
                return null;
            }

            // A missing cache status defaults to STREAMING, which makes
            // isVastEventSubscriberRequired return false for the result.
            if (cacheStatus == null) {
                // The default is stored in the builder field itself, so later builds from the same
                // builder reuse it.
                cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
            }

            return new VastMediaModel(
                    mediaUrl,
                    cacheStatus,
                    videoClickThroughUrl,
                    apiFramework,
                    adParameters,
                    expectedDurationMillis
            );
        }

        @NonNull
        public Builder setAdParameters(@NonNull AdParameters adParameters) {
            this.adParameters = adParameters;
            return this;
        }

        @NonNull
        public Builder setApiFramework(@NonNull String apiFramework) {
            this.apiFramework = apiFramework;
            return this;
        }

        @NonNull
        public Builder setCacheStatus(@NonNull CacheStatus cacheStatus) {
            this.cacheStatus = cacheStatus;
            return this;
        }

        /**
         * Passing null clears the duration, which makes build() return null.
         */
        @NonNull
        public Builder setDuration(@Nullable Long durationMillis) {
            this.expectedDurationMillis = durationMillis;
            return this;
        }

        @NonNull
        public Builder setMediaUrl(@NonNull String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        public Builder setVideoClickThroughUrl(@NonNull String url) {
            this.videoClickThroughUrl = url;
            return this;
        }
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The URL is written with plain writeString, while nullable values go through ParcelUtils
        // helpers; Builder(Parcel) must read them back in this same order.
        dest.writeString(mediaUrl);
        ParcelUtils.writeParcelable(dest, flags, cacheStatus);
        ParcelUtils.writeString(dest, videoClickThroughUrl);
        ParcelUtils.writeString(dest, apiFramework);
        ParcelUtils.writeParcelable(dest, flags, adParameters);
        dest.writeLong(expectedDurationMillis);
    }

    @NonNull
    public static final Creator<VastMediaModel> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator implements Creator<VastMediaModel> {

        @Override
        public VastMediaModel createFromParcel(Parcel source) {
            // Routed through Builder.build, so this can return null, for example when the parcel
            // carries an empty URL.
            return new Builder(source).build();
        }

        @Override
        public VastMediaModel[] newArray(int size) {
            return new VastMediaModel[size];
        }
    }

    //endregion

}
