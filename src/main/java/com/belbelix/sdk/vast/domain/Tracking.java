/*
 * Holds one parsed Tracking element: its event, the url taken from the element's text, and an
 * optional offset. Tracking.Builder reads the element from an XmlPullParser or copies an existing
 * Tracking through toBuilder. Its build method turns the builder back into an immutable Tracking,
 * or gives null when the url or event is missing.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Tracking {

    @NonNull
    public final TrackingEvent event;

    @NonNull
    public final String url;

    @Nullable
    public final SkipOffset offset;

    private Tracking(@NonNull final TrackingEvent event, @NonNull final String url, @Nullable final SkipOffset offset) {
        this.event = event;
        this.url = url;
        this.offset = offset;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private final TrackingEvent event;

        @Nullable
        private final String url;

        @Nullable
        private final SkipOffset.Builder offset;

        /**
         * Copies each field, turning a non-null offset into its own builder so that build can
         * rebuild it.
         */
        private Builder(@NonNull final Tracking src) {
            event = src.event;
            url = src.url;
            offset = src.offset == null ? null : src.offset.toBuilder();
        }

        /**
         * The parser must be on the opening Tracking tag. The closing-tag require afterwards
         * checks that reading the text left the parser on the matching end tag.
         */
        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Tracking");

            event = TrackingEvent.parse(parser.getAttributeValue(null, "event"));
            offset = new SkipOffset.Builder(parser.getAttributeValue(null, "offset"));
            url = XmlParser.readText(parser);

            parser.require(XmlPullParser.END_TAG, null, "Tracking");
        }

        /**
         * Returns null when url is null (checked first) or when event is null, and callers drop
         * such entries. A null offset builder yields a null offset.
         */
        @Nullable
        Tracking build() {
            if (url == null) {
                return null;
            }
            if (event == null) {
                return null;
            }

            return new Tracking(event, url, offset == null ? null : offset.build());
        }
    }

}
