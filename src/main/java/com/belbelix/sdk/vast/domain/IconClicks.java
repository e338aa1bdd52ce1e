/*
 * Holds the click-through URL and the click-tracking list of an icon, read from an IconClicks XML
 * element or copied from an existing instance. The parser constructor walks the element's children
 * into a Builder, and build turns what was collected into an IconClicks, or null when no
 * click-through was found. toBuilder and the copying Builder constructor let another builder take
 * an existing instance and add more trackings before rebuilding it.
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

class IconClicks {

    @NonNull
    final String clickThrough;

    @NonNull
    final List<ClickTracking> clickTrackings;

    IconClicks(@NonNull String clickThrough, @NonNull List<ClickTracking> clickTrackings) {
        this.clickThrough = clickThrough;
        // Wrapped so that holders of an IconClicks cannot change its trackings through this field.
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private String clickThrough;

        @Nullable
        private ClickTrackings.Builder clickTrackings;

        Builder() {
        }

        Builder(@NonNull IconClicks iconClicks) {
            this.clickThrough = iconClicks.clickThrough;
            this.clickTrackings = new ClickTrackings.Builder(iconClicks.clickTrackings);
        }

        /**
         * Tag names are matched ignoring case. A repeated IconClickThrough overwrites the earlier
         * one, while every IconClickTracking is appended. Unknown children are skipped, so that
         * the loop's next END_TAG is this element's own closing tag.
         */
        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "IconClicks");

            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if ("IconClickThrough".equalsIgnoreCase(name)) {
                    this.clickThrough = XmlParser.readElementText(parser, name);
                } else if ("IconClickTracking".equalsIgnoreCase(name)) {
                    addClickTracking(new ClickTracking.Builder(parser, name));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder addClickTracking(@NonNull ClickTracking.Builder clickTrackingBuilder) {
            // The tracking builder is created on the first addition, so an element without
            // trackings leaves it null until build.
            if (clickTrackings == null) {
                clickTrackings = new ClickTrackings.Builder(Collections.emptyList());
            }
            clickTrackings.add(clickTrackingBuilder);
            return this;
        }

        @Nullable
        IconClicks build() {
            // A click-through is required: without one the whole IconClicks is dropped, whatever
            // trackings were collected.
            if (clickThrough == null) {
                return null;
            }
            if (clickTrackings == null) {
                clickTrackings = new ClickTrackings.Builder(Collections.emptyList());
            }

            return new IconClicks(clickThrough, clickTrackings.build());
        }
    }
}
