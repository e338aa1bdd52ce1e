/*
 * Models the Linear creative of a Wrapper, holding tracking events, video clicks and icons. Its
 * Builder either parses a Linear element, passing each known child to that child's own builder, or
 * starts from an existing WrapperLinear. The base CreativeElement.Init supplies id, sequence and
 * adID and calls buildElement, which forwards to buildLinear.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class WrapperLinear extends CreativeElement implements WrapperCreative {

    @NonNull
    final List<Tracking> trackings;

    @NonNull
    final VideoClicks videoClicks;

    @NonNull
    final List<Icon> icons;

    private WrapperLinear(@Nullable String id,
                          @Nullable String adID,
                          @Nullable Integer sequence,
                          @NonNull List<Tracking> trackings,
                          @NonNull VideoClicks videoClicks,
                          @NonNull List<Icon> icons) {

        super(id, sequence, adID);

        // The two lists are kept as unmodifiable views, while videoClicks is stored as given.
        this.trackings = Collections.unmodifiableList(trackings);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
    }

    @NonNull
    WrapperLinear.Builder newBuilder() {

        return new WrapperLinear.Builder(this);
    }

    static class Builder extends CreativeElement.Init {

        @Nullable
        private TrackingEvents.Builder trackingEvents;

        @Nullable
        private VideoClicks.Builder videoClicks;

        @Nullable
        private Icons.Builder icons;

        /**
         * Copies each part back into a builder so the linear can be changed and rebuilt; super
         * receives the linear for the shared fields.
         */
        public Builder(@NonNull WrapperLinear linear) {

            super(linear);

            this.trackingEvents = new TrackingEvents.Builder(linear.trackings);
            this.videoClicks = linear.videoClicks.newBuilder();
            this.icons = new Icons.Builder(linear.icons);
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Linear");

            // Only TrackingEvents, VideoClicks and Icons children are read. Any other child is
            // skipped with its whole subtree, and a repeated child replaces the earlier builder.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if ("TrackingEvents".equalsIgnoreCase(name)) {

                    this.trackingEvents = new TrackingEvents.Builder(parser);

                } else if ("VideoClicks".equalsIgnoreCase(name)) {

                    this.videoClicks = new VideoClicks.Builder(parser);

                } else if ("Icons".equalsIgnoreCase(name)) {

                    this.icons = new Icons.Builder(parser);

                } else {

                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        WrapperLinear.Builder asLinearBuilder() {

            return this;
        }

        @Nullable
        @SuppressWarnings("WeakerAccess")
        protected WrapperLinear buildLinear(@Nullable String id,
                                            @Nullable Integer sequence,
                                            @Nullable String adID) {

            // Missing parts fall back to empty builders, so a Linear with no children still
            // builds. The defaults stay in the fields for later builds.
            if (trackingEvents == null) {

                this.trackingEvents = new TrackingEvents.Builder();
            }

            if (videoClicks == null) {

                this.videoClicks = new VideoClicks.Builder();
            }

            if (icons == null) {

                this.icons = new Icons.Builder();
            }

            // The constructor takes adID before sequence, unlike this method's parameters.
            return new WrapperLinear(id, adID, sequence, trackingEvents.build(), videoClicks.build(),
                    icons.build());
        }

        @NonNull
        @Override
        CreativeElement.Init self() {

            return asLinearBuilder();
        }

        @Nullable
        @Override
        protected CreativeElement buildElement(@Nullable String id,
                                               @Nullable Integer sequence,
                                               @Nullable String adID) {

            // The base builder passes in the shared id, sequence and adID, which end up on the new
            // WrapperLinear.
            return buildLinear(id, sequence, adID);
        }
    }
}
