/*
 * Holds the attributes of one parsed MediaFile element, plus links to its enclosing InLineLinear
 * and to the ad duration. MediaFile.Builder reads the element from an XmlPullParser or copies an
 * existing instance. Its build() hands the builder to MediaFileBuilderValidatorFactory, which
 * picks the VPAID or VAST validator and may return null to reject it. The fields are final, so
 * attaching a parent or duration later means calling toBuilder(), setting the value and building
 * again. The companion, icon, click-through, tracking and ad-parameter lookups all delegate to the
 * parent. They yield null, or an empty list, while no parent is set.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaFile {

    /**
     * Compared case-sensitively against apiFramework to send a media file to the VPAID validator
     * and matcher rather than the VAST ones.
     */
    @NonNull
    public static final String VAST_VPAID_API_FRAMEWORK_VALUE = "VPAID";

    @Nullable
    final String mediaId;

    @Nullable
    final Delivery delivery;

    @Nullable
    final String type;

    @Nullable
    private final Integer bitrate;

    /**
     * Pixel dimensions, set to 0 when the attribute was absent. MediaPicker multiplies them to
     * rank files by area.
     */
    final int width;
    final int height;

    @Nullable
    private final Boolean scalable;

    @Nullable
    private final Boolean maintainAspectRatio;

    @Nullable
    final String apiFramework;

    @NonNull
    final String url;

    /**
     * Null on a freshly parsed file, which makes every parent-backed lookup below return null.
     * MediaFiles.buildWithParent sets it by rebuilding the file.
     */
    @Nullable
    final InLineLinear parent;

    @Nullable
    final Duration duration;

    MediaFile(@Nullable final String mediaId,
              @Nullable final Delivery delivery,
              @Nullable final String type,
              @Nullable final Integer bitrate,
              final int width,
              final int height,
              @Nullable final Boolean scalable,
              @Nullable final Boolean maintainAspectRatio,
              @Nullable final String apiFramework,
              @NonNull final String url,
              @Nullable final InLineLinear parent,
              @Nullable final Duration duration) {
        this.mediaId = mediaId;
        this.delivery = delivery;
        this.type = type;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
        this.apiFramework = apiFramework;
        this.url = url;
        this.parent = parent;
        this.duration = duration;
    }

    /**
     * Delegates to the parent's companion picker and returns null until a parent is attached.
     */
    @Nullable
    Companion pickCompanion(@Nullable Companion.Picker picker) {
        if (parent != null) {
            return parent.pickCompanionAd(picker);
        }
        return null;
    }

    /**
     * Same delegation as pickCompanion, for icons.
     */
    @Nullable
    Icon pickIcon(@Nullable Icon.Picker picker) {
        if (parent != null) {
            return parent.pickIcon(picker);
        }
        return null;
    }

    /**
     * @return clickThrough value (if exists) otherwise null
     */
    @Nullable
    String getMediaUrl() {
        // Both videoClicks and its clickThrough must be present; if either is missing the result
        // is null, as it is without a parent.
        if (parent != null) {
            return parent.videoClicks != null && parent.videoClicks.clickThrough != null
                    ? parent.videoClicks.clickThrough.url
                    : null;
        }
        return null;
    }

    /**
     * @return all tracking Urls including supported Events and click(s) in list
     */
    @NonNull
    List<VastTrackingModel> getTrackingModels() {
        // The result comes in a fixed order: the grandparent's error URL, then its
        // impressions, then click trackings, then event trackings. Without a parent the list is
        // empty, never null.
        final List<VastTrackingModel> result = new LinkedList<>();
        if (parent != null) {
            if (parent.parent != null) {
                // The error entry is added only when the grandparent exists and has an error
                // element. It is the only model constructed here with true as the last argument.
                if (parent.parent.error != null) {
                    result.add(new VastTrackingModel(
                            1,
                            parent.parent.error.url, null, true));
                }

                for (Impression impression : parent.parent.impressions) {
                    result.add(new VastTrackingModel(
                            2,
                            impression.url, null, false));
                }

            }

            if (parent.videoClicks != null) {
                for (ClickTracking clickTracking : parent.videoClicks.clickTrackings) {
                    result.add(new VastTrackingModel(
                            3,
                            clickTracking.url, null, false));
                }
            }

            if (!parent.trackings.isEmpty()) {
                for (Tracking tracking : parent.trackings) {
                    // VastTrackingModel.from can return null for a tracking event, and such events
                    // are left out of the list.
                    final VastTrackingModel trackingModel = VastTrackingModel.from(tracking);
                    if (trackingModel != null) {
                        result.add(trackingModel);
                    }
                }
            }
        }

        return result;
    }

    @Nullable
    AdParameters getAdParameters() {
        return parent == null ? null : parent.getAdParameters();
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        String mediaId;

        @Nullable
        Delivery delivery;

        @Nullable
        String type;

        @Nullable
        Integer bitrate;

        int width;
        int height;

        @Nullable
        Boolean scalable;

        @Nullable
        Boolean maintainAspectRatio;

        @Nullable
        String apiFramework;

        @Nullable
        String url;

        @Nullable
        InLineLinear parent;

        @Nullable
        Duration duration;

        Builder(@NonNull final MediaFile mediaFile) {
            mediaId = mediaFile.mediaId;
            delivery = mediaFile.delivery;
            type = mediaFile.type;
            bitrate = mediaFile.bitrate;
            width = mediaFile.width;
            height = mediaFile.height;
            scalable = mediaFile.scalable;
            maintainAspectRatio = mediaFile.maintainAspectRatio;
            apiFramework = mediaFile.apiFramework;
            url = mediaFile.url;
            parent = mediaFile.parent;
            duration = mediaFile.duration;
        }

        /**
         * Expects the parser on the MediaFile start tag. Attributes are read before readText
         * because reading the text advances the parser to the end tag, where the start tag's
         * attributes are no longer available. A missing width or height becomes 0; other missing
         * attributes stay null.
         */
        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFile");
            this.mediaId = parser.getAttributeValue(null, "id");
            this.delivery = Delivery.parse(parser.getAttributeValue(null, "delivery"));
            this.type = parser.getAttributeValue(null, "type");
            this.bitrate = XmlParser.getIntAttribute(parser, "bitrate");

            final Integer widthAttr = XmlParser.getIntAttribute(parser, "width");
            this.width = widthAttr == null ? 0 : widthAttr;

            final Integer heightAttr = XmlParser.getIntAttribute(parser, "height");
            this.height = heightAttr == null ? 0 : heightAttr;

            this.scalable = XmlParser.getBooleanAttribute(parser, "scalable");
            this.maintainAspectRatio = XmlParser.getBooleanAttribute(parser, "maintainAspectRatio");
            this.apiFramework = parser.getAttributeValue(null, "apiFramework");
            this.url = XmlParser.readText(parser);
            // Confirms the parser ends on the matching end tag, so the caller's loop resumes after
            // this element; a mismatch throws XmlPullParserException.
            parser.require(XmlPullParser.END_TAG, null, "MediaFile");
        }

        @Nullable
        MediaFile build(@NonNull MediaFileBuilderValidatorFactory mediaFileBuilderValidatorFactory) {
            return mediaFileBuilderValidatorFactory.create(this);
        }

        @NonNull
        public Builder setDuration(@Nullable final Duration duration) {
            this.duration = duration;
            return this;
        }

        @NonNull
        public Builder setParent(@Nullable final InLineLinear parent) {
            this.parent = parent;
            return this;
        }
    }

}
