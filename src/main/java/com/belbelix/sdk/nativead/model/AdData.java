package com.belbelix.sdk.nativead.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

/**
 * A model that represents a native ad.
 */
public class AdData {

    /**
     * The core native ad data. For native assets.
     */
    @NonNull
    public final NativeAdData.AdData coreAdData;
    /**
     * The VAST tag.
     */
    @Nullable
    public final VastTag vastTag;

    /**
     * Private; instances come only from Builder, which also syncs the xml from coreAdData.
     */
    private AdData(@NonNull final NativeAdData.AdData coreAdData,
                   @Nullable final VastTag vastTag) {
        this.coreAdData = coreAdData;
        this.vastTag = vastTag;
    }

    /**
     * Returns the vast media model.
     *
     * @return the vast media model or null if vast model or vast media model is null
     */
    @Nullable
    public VastMediaModel getMediaModel() {
        final VastModel vastModel = getVastModel();
        // Null when there is no tag, no parsed model, or the model has no media.
        return vastModel != null ? vastModel.mediaModel : null;
    }

    /**
     * Returns the vast model.
     *
     * @return the vast model or null
     * @see #vastTag
     * @deprecated use {@link #vastTag} instead
     */
    @Nullable
    @Deprecated
    public VastModel getVastModel() {
        return vastTag != null ? vastTag.vast : null;
    }

    /**
     * Creates a builder of this object.
     *
     * @return the builder
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * A model that represents a VAST tag.
     */
    public static class VastTag implements com.belbelix.sdk.nativeassets.model.VastTag {

        /**
         * The vast object. Only for internal use of belbelix SDK.
         * Will be {@code null} until {@link com.belbelix.sdk.nativead.mediation.NativeAdVastLoader.Listener#onVastLoaded(AdData)} is called.
         */
        @Nullable
        public final VastModel vast;
        /**
         * The raw VAST tag.
         */
        @Nullable
        public final String xml;

        /**
         * Private; Builder.build returns null instead of creating a tag that has neither xml nor
         * model.
         */
        private VastTag(@Nullable final String xml, @Nullable final VastModel vast) {
            this.xml = xml;
            this.vast = vast;
        }

        /**
         * Return the raw vast xml.
         *
         * @return the vast xml
         */
        @Nullable
        @Override
        public String getXml() {
            return xml;
        }

        /**
         * Creates a builder of this object.
         *
         * @return the builder
         */
        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        /**
         * The builder of {@link VastTag}
         */
        public static class Builder {

            @Nullable
            private VastModel.Builder vast;
            @Nullable
            private String xml;

            /**
             * Creates empty builder.
             */
            public Builder() {
            }

            /**
             * Creates the builder based on vastTag.
             *
             * @param vastTag the VAST tag
             */
            public Builder(@NonNull final VastTag vastTag) {
                xml = vastTag.xml;
                // The model is held as a builder so later setVast setters edit it rather than the
                // built model.
                vast = vastTag.vast == null ? null : vastTag.vast.newBuilder();
            }

            /**
             * Constructs the VastTag.
             *
             * @return the {@link VastTag}, or {@code null} if neither vast nor xml is set
             */
            @Nullable
            public VastTag build() {
                // A tag with no model and a null or empty xml is dropped: for example xml "" with
                // no model builds to null, so AdData.vastTag becomes null rather than an empty
                // tag.
                if (vast == null && TextUtils.isEmpty(xml)) {
                    return null;
                }
                return new VastTag(xml, vast == null ? null : vast.build());
            }

            /**
             * Sets a modified VAST model on {@link VastTag#vast}.
             *
             * @param setter the {@code VastModel} builder setter for ads that handles VAST
             * @return the builder for chaining
             */
            @NonNull
            public Builder setVast(@NonNull final VastModel.Setter<VastModel.Builder> setter) {
                // The setter always receives a non-null builder, starting from an empty one when
                // no model exists yet.
                if (vast == null) {
                    vast = new VastModel.Builder();
                }
                // Whatever the setter returns replaces the builder; returning null clears the
                // model.
                vast = setter.set(vast);
                return this;
            }

            /**
             * Sets a VAST model on {@link VastTag#vast}.
             *
             * @param vast the VAST model for ads that handle VAST
             * @return the builder for chaining
             * @see com.belbelix.sdk.nativead.mediation.NativeAdVastLoader
             */
            @NonNull
            public Builder setVast(@Nullable final VastModel vast) {
                // Passing null clears any model set earlier, including one built through the
                // setter overload.
                this.vast = vast == null ? null : vast.newBuilder();
                return this;
            }

            /**
             * Sets the raw VAST tag on {@link VastTag#xml}.
             *
             * @param xml vast xml string without any processing
             * @return the builder for chaining
             */
            @NonNull
            public Builder setXml(@Nullable final String xml) {
                this.xml = xml;
                return this;
            }

        }

    }

    /**
     * The builder of {@link AdData}.
     */
    public static class Builder {

        @NonNull
        private final NativeAdData.AdData.Builder adDataBuilder;
        /**
         * Not final because setVastTag replaces it with whatever its setter returns.
         */
        @NonNull
        private VastTag.Builder vastTagBuilder;

        /**
         * Creates empty builder.
         */
        public Builder() {
            adDataBuilder = new NativeAdData.AdData.Builder();
            vastTagBuilder = new VastTag.Builder();
        }

        /**
         * Creates the builder based on adData.
         *
         * @param adData the native ad data
         */
        public Builder(@NonNull final AdData adData) {
            adDataBuilder = adData.coreAdData.newBuilder();
            // A missing tag still gets an empty builder, so setVastTag setters never receive null.
            vastTagBuilder = adData.vastTag == null ? new VastTag.Builder() : adData.vastTag.newBuilder();
        }

        /**
         * Creates the builder based on adData.
         *
         * @param adData the native ad data
         */
        public Builder(@NonNull final NativeAdData.AdData adData) {
            adDataBuilder = adData.newBuilder();
            // Starts without a tag; build still takes the xml from this core data's VAST tag if it
            // has one.
            vastTagBuilder = new VastTag.Builder();
        }

        /**
         * Constructs the AdData.
         *
         * @return the {@link AdData}
         */
        @NonNull
        public AdData build() {
            final NativeAdData.AdData coreAdData = adDataBuilder.build();
            // The xml in coreAdData wins over any xml set through setVastTag, because it is
            // applied last. For example, if setVastTag sets xml "A" and the core tag holds "B",
            // the built tag has "B"; a core tag with null xml clears it.
            if (coreAdData.vastTag != null) {
                // make sure we have the vast tag's XML on the VastTag object
                vastTagBuilder.setXml(coreAdData.vastTag.xml);
            }
            // vastTag is null whenever the tag builder has neither a model nor non-empty xml.
            return new AdData(coreAdData, vastTagBuilder.build());
        }

        /**
         * Sets the Ad Choices icon.
         *
         * @param adChoice the {@link com.belbelix.sdk.nativeassets.model.NativeAdData.AdData.AdChoice}
         * @return the builder for chaining
         */
        @NonNull
        public Builder setAdChoice(@Nullable final NativeAdData.AdData.AdChoice.Builder adChoice) {
            adDataBuilder.setAdChoice(adChoice);
            return this;
        }

        /**
         * Sets the Ad Choices icon.
         *
         * @param setter the {@link com.belbelix.sdk.nativeassets.model.NativeAdData.AdData.AdChoice} builder setter
         * @return the builder for chaining
         */
        @NonNull
        public Builder setAdChoice(@NonNull final NativeAdData.Setter<NativeAdData.AdData.AdChoice.Builder> setter) {
            adDataBuilder.setAdChoice(setter);
            return this;
        }

        /**
         * Sets the button's title.
         *
         * @param cta the button's title
         * @return the builder for chaining
         */
        @NonNull
        public Builder setCallToAction(@Nullable final String cta) {
            adDataBuilder.setCallToAction(cta);
            return this;
        }

        /**
         * Sets the icon.
         *
         * @param setter the {@link com.belbelix.sdk.nativeassets.model.NativeAdData.AdData.Image} builder setter
         * @return the builder for chaining
         */
        @NonNull
        public Builder setIcon(@NonNull final NativeAdData.Setter<NativeAdData.AdData.Image.Builder> setter) {
            adDataBuilder.setIcon(setter);
            return this;
        }

        /**
         * Sets the image.
         *
         * @param setter the {@link com.belbelix.sdk.nativeassets.model.NativeAdData.AdData.Image} builder setter
         * @return the builder for chaining
         */
        @NonNull
        public Builder setImage(@NonNull final NativeAdData.Setter<NativeAdData.AdData.Image.Builder> setter) {
            adDataBuilder.setImage(setter);
            return this;
        }

        /**
         * Sets the rating.
         *
         * @param setter the {@link com.belbelix.sdk.nativeassets.model.NativeAdData.AdData.Rating} builder setter
         * @return the builder for chaining
         */
        @NonNull
        public Builder setStarRating(@NonNull final NativeAdData.Setter<NativeAdData.AdData.Rating.Builder> setter) {
            adDataBuilder.setStarRating(setter);
            return this;
        }

        /**
         * Sets the text.
         *
         * @param text the text
         * @return the builder for chaining
         */
        @NonNull
        public Builder setText(@Nullable final String text) {
            adDataBuilder.setText(text);
            return this;
        }

        /**
         * Sets the title.
         *
         * @param title the title
         * @return the builder for chaining
         */
        @NonNull
        public Builder setTitle(@Nullable final String title) {
            adDataBuilder.setTitle(title);
            return this;
        }

        /**
         * Sets a VAST model as a VastTag on {@link AdData#vastTag}.
         *
         * @param setter the {@link VastTag.Builder} builder setter
         * @return the builder for chaining
         * @see com.belbelix.sdk.nativead.mediation.NativeAdVastLoader
         */
        @NonNull
        public Builder setVastTag(@NonNull final NativeAdData.Setter<VastTag.Builder> setter) {
            // The setter must return a non-null builder, because build dereferences it without a
            // check.
            vastTagBuilder = setter.set(vastTagBuilder);
            return this;
        }

    }

}
