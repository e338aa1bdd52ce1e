/*
 * Represents a linear video creative of an InLine ad: its media files, duration, skip offset,
 * tracking events, video clicks, icons and ad parameters, with an optional link to the InLine that
 * owns it. The Builder is filled from a Linear element or from an existing instance and can take a
 * wrapper's trackings, clicks and icons through mergeWrapper. It produces the object through
 * createInLineLinear, which the base builder reaches via buildElement. The parent link lets
 * pickCompanionAd look at companions in sibling creatives of the same InLine.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

class InLineLinear extends CreativeElement implements InLineCreative {

    @Nullable
    final SkipOffset skipOffset;

    /**
     * Set only when the creative was rebuilt with setParent; null otherwise.
     */
    @Nullable
    final InLine parent;

    @NonNull
    final List<Tracking> trackings;

    @Nullable
    final VideoClicks videoClicks;

    @NonNull
    final List<Icon> icons;

    @Nullable
    final AdParameters adParameters;

    @NonNull
    final List<MediaFile> mediaFiles;

    @NonNull
    final Duration duration;

    InLineLinear(@Nullable String id,
                 @Nullable String adId,
                 @Nullable Integer sequence,
                 @Nullable SkipOffset skipOffset,
                 @NonNull List<MediaFile> mediaFiles,
                 @NonNull List<Tracking> trackings,
                 @Nullable VideoClicks videoClicks,
                 @NonNull List<Icon> icons,
                 @Nullable AdParameters adParameters,
                 @Nullable InLine parent,
                 @NonNull Duration duration) {
        super(id, sequence, adId);
        this.skipOffset = skipOffset;
        this.parent = parent;
        this.trackings = Collections.unmodifiableList(trackings);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
        this.adParameters = adParameters;
        // Media files are passed through MediaFiles.buildWithParent together with this linear, so
        // the stored list comes from that call rather than from the argument as given.
        this.mediaFiles = Collections.unmodifiableList(MediaFiles.buildWithParent(mediaFiles, this));
        this.duration = duration;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    @Nullable
    public AdParameters getAdParameters() {
        return adParameters;
    }

    @NonNull
    @Override
    public List<Companion> getCompanionAds() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    @Nullable
    public Companion pickCompanionAd(@Nullable Companion.Picker picker) {
        // Companion choice is delegated to the owning InLine, so without a parent there is never a
        // companion.
        return parent != null ? parent.pickCompanionAd(picker) : null;
    }

    /**
     * When icons exist, the picker chooses among all of them, or the first icon is used without a
     * picker; null means there are none.
     */
    public Icon pickIcon(@Nullable Icon.Picker picker) {
        if (!this.icons.isEmpty()) {
            if (picker != null) {
                return picker.pick(icons);
            }

            return icons.get(0);
        }
        return null;
    }

    static class Builder extends CreativeElement.Init {

        /**
         * Final because only the constructors set it. The parsing constructor always creates it
         * from the skipoffset attribute, even when that attribute is absent.
         */
        @Nullable
        private final SkipOffset.Builder skipOffset;

        @Nullable
        private MediaFiles.Builder mediaFiles;

        @Nullable
        private TrackingEvents.Builder trackingEvents;

        @Nullable
        private VideoClicks.Builder videoClicks;

        @Nullable
        private Icons.Builder icons;

        @Nullable
        private Duration.Builder duration;

        @Nullable
        private AdParameters.Builder adParameters;

        @Nullable
        private InLine parent;

        /**
         * Copies every part except the parent, so a copy has no parent until setParent is called,
         * as InLineCreatives.resolveCreatives does.
         */
        private Builder(@NonNull InLineLinear linear) {
            super(linear);
            this.skipOffset = linear.skipOffset == null ? null : linear.skipOffset.toBuilder();
            this.mediaFiles = new MediaFiles.Builder(linear.mediaFiles);
            this.trackingEvents = new TrackingEvents.Builder(linear.trackings);
            this.videoClicks = linear.videoClicks == null ? null : linear.videoClicks.newBuilder();
            this.icons = new Icons.Builder(linear.icons);
            this.duration = new Duration.Builder(linear.duration);
            this.adParameters = linear.adParameters == null ? null : linear.adParameters.toBuilder();
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "Linear");

            String rawSkipOffset = parser.getAttributeValue(null, "skipoffset");
            this.skipOffset = new SkipOffset.Builder(rawSkipOffset);

            // Children are matched ignoring case. A repeated child replaces the earlier builder,
            // and unknown children are skipped.
            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if ("MediaFiles".equalsIgnoreCase(name)) {
                    this.mediaFiles = new MediaFiles.Builder(parser);
                } else if ("TrackingEvents".equalsIgnoreCase(name)) {
                    this.trackingEvents = new TrackingEvents.Builder(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    this.videoClicks = new VideoClicks.Builder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    this.icons = new Icons.Builder(parser);
                } else if ("AdParameters".equalsIgnoreCase(name)) {
                    this.adParameters = new AdParameters.Builder(parser);
                } else if ("Duration".equalsIgnoreCase(name)) {
                    this.duration = new Duration.Builder(parser);
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder getThis() {
            return this;
        }

        /**
         * Returns the same builder so the call can sit in a chain before build.
         */
        @NonNull
        Builder setParent(@Nullable InLine parent) {
            this.parent = parent;
            return getThis();
        }

        /**
         * Wrapper trackings and icons are appended after this linear's own. Video clicks are
         * combined through VideoClicks.Builder.merge.
         */
        @NonNull
        Builder mergeWrapper(@NonNull WrapperLinear wrapperLinear) {

            // trackings
            if (!wrapperLinear.trackings.isEmpty()) {
                // Created here when the Linear element had no TrackingEvents.
                if (trackingEvents == null) {
                    trackingEvents = new TrackingEvents.Builder();
                }
                for (Tracking tracking : wrapperLinear.trackings) {
                    trackingEvents.addTracking(tracking.toBuilder());
                }
            }

            // video clicks
            if (videoClicks == null) {
                videoClicks = new VideoClicks.Builder();
            }
            // Because an empty builder is created first when this linear had none, videoClicks is
            // non-null after any merge, so build is always called on it.
            videoClicks.merge(wrapperLinear.videoClicks);

            // icons
            if (!wrapperLinear.icons.isEmpty()) {
                if (icons == null) {
                    icons = new Icons.Builder(Collections.emptyList());
                }
                for (Icon icon : wrapperLinear.icons) {
                    icons.addIcon(icon.toBuilder());
                }
            }
            return getThis();
        }

        @Nullable
        protected InLineLinear createInLineLinear(@Nullable String id,
                                                  @Nullable Integer sequence,
                                                  @Nullable String adId) {
            // Duration is required and is checked first, since media files are built with it. A
            // linear without any media file is also rejected.
            Duration duration = this.duration == null ? null : this.duration.build();

            if (duration == null) {
                return null;
            }

            List<MediaFile> mediaFiles = this.mediaFiles == null ? null :
                    this.mediaFiles
                            .setDuration(duration)
                            .build();

            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return null;
            }

            // Missing trackings and icons are replaced with empty builders stored on this builder,
            // so building yields empty lists rather than null.
            if (trackingEvents == null) {
                trackingEvents = new TrackingEvents.Builder();
            }

            if (icons == null) {
                icons = new Icons.Builder();
            }

            return new InLineLinear(
                    id,
                    adId,
                    sequence,
                    skipOffset == null ? null : skipOffset.build(),
                    mediaFiles,
                    trackingEvents.build(),
                    videoClicks == null ? null : videoClicks.build(),
                    icons.build(),
                    adParameters == null ? null : adParameters.build(),
                    parent,
                    duration
            );
        }

        @NonNull
        @Override
        CreativeElement.Init self() {
            return getThis();
        }

        /**
         * This is the hook the base builder calls with the id, sequence and adID it holds, and it
         * returns null whenever createInLineLinear does.
         */
        @Nullable
        @Override
        protected CreativeElement buildElement(@Nullable String id,
                                               @Nullable Integer sequence,
                                               @Nullable String adId) {
            return createInLineLinear(id, sequence, adId);
        }
    }
}
