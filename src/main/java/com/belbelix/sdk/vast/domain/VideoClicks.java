/*
 * Holds the contents of a VideoClicks XML element: an optional click-through plus lists of
 * click-tracking and custom-click entries. A Builder can start empty, from an existing instance
 * for editing, or from a parser positioned on the element. merge appends only another instance's
 * click trackings; its click-through and custom clicks are ignored. build() always produces
 * non-null, unmodifiable lists.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class VideoClicks {

    @Nullable
    final ClickThrough clickThrough;
    @NonNull
    final List<ClickTracking> clickTrackings;
    @NonNull
    final List<CustomClick> customClicks;

    private VideoClicks(@Nullable ClickThrough clickThrough,
                        @NonNull List<ClickTracking> clickTrackings,
                        @NonNull List<CustomClick> customClicks) {
        this.clickThrough = clickThrough;
        // The lists are wrapped as unmodifiable views of what the Builder produced.
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
        this.customClicks = Collections.unmodifiableList(customClicks);
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * <VideoClicks>
     *     <ClickThrough></ClickThrough>
     *     <ClickTracking></ClickTracking>
     *     <CustomClick></CustomClick>
     * </VideoClicks>
     * <p>
     * One optional {@link ClickThrough}
     * <p>
     * Zero or more {@link ClickTracking}
     * <p>
     * Zero or more {@link CustomClick}
     */
    static class Builder {

        @Nullable
        private ClickThrough.Builder clickThrough;
        @Nullable
        private ClickTrackings.Builder clickTrackings;
        @Nullable
        private CustomClicks.Builder customClicks;

        Builder() {
        }

        Builder(@NonNull VideoClicks videoClicks) {
            // Each part is turned back into its own nested builder so further entries can be added
            // before rebuilding.
            this.clickThrough = videoClicks.clickThrough == null ? null : videoClicks.clickThrough.toBuilder();
            this.clickTrackings = new ClickTrackings.Builder(videoClicks.clickTrackings);
            this.customClicks = new CustomClicks.Builder(videoClicks.customClicks);
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // Throws unless the parser is on a VideoClicks start tag.
            parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

            // The loop stops at the next END_TAG the parser reports, so each child handler must
            // consume its whole element; otherwise the loop would end early on a child's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                // Names are matched ignoring case, and a second ClickThrough replaces the first.
                if ("ClickThrough".equalsIgnoreCase(name)) {
                    this.clickThrough = new ClickThrough.Builder(parser);
                } else if ("ClickTracking".equalsIgnoreCase(name)) {
                    this.addClickTracking(new ClickTracking.Builder(parser, "ClickTracking"));
                } else if ("CustomClick".equalsIgnoreCase(name)) {
                    this.addCustomClick(new CustomClick.Builder(parser));
                } else {
                    // Unrecognized children are skipped so that their content is not read as
                    // VideoClicks children.
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder addClickTracking(@NonNull ClickTracking.Builder clickTracking) {
            // The list builder is created lazily on the first add.
            if (clickTrackings == null) {
                this.clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }
            this.clickTrackings.add(clickTracking);
            return this;
        }

        @NonNull
        Builder addCustomClick(CustomClick.Builder customClick) {
            if (customClicks == null) {
                this.customClicks = new CustomClicks.Builder(Collections.<CustomClick>emptyList());
            }
            this.customClicks.add(customClick);
            return this;
        }

        @NonNull
        Builder merge(@NonNull VideoClicks tags) {
            // New click trackings are appended after the existing ones, so order is this
            // instance's entries first.
            if (!tags.clickTrackings.isEmpty()) {
                for (ClickTracking clickTracking : tags.clickTrackings) {
                    this.addClickTracking(clickTracking.toBuilder());
                }
            }
            return this;
        }

        @NonNull
        VideoClicks build() {
            // Missing lists become empty ones, so the built instance never holds null lists.
            if (clickTrackings == null) {
                this.clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }
            if (customClicks == null) {
                this.customClicks = new CustomClicks.Builder(Collections.<CustomClick>emptyList());
            }

            return new VideoClicks(
                    clickThrough == null ? null : (ClickThrough) clickThrough.build(),
                    clickTrackings.build(),
                    customClicks.build()
            );
        }

    }

}
