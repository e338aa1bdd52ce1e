/*
 * Collects static helpers for reading VAST XML: creating a parser placed on the root element,
 * skipping a whole element, reading trimmed text, and converting attributes to numbers, booleans
 * or millisecond durations. The element readers start on a START_TAG and end on the matching
 * END_TAG, which lets the builders' child loops continue with the next sibling.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class XmlParser {

    private XmlParser() {
        // Empty Implementation
    }

    @NonNull
    static XmlPullParser createParser(@NonNull InputStream inputStream)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, tag names are matched as written, prefix included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        // Moves past the prolog to the root START_TAG, so the first builder can require its root
        // element directly.
        parser.nextTag();
        return parser;
    }

    static void skipElement(@NonNull XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting. For <A><B/></A> starting at A, depth goes 1, 2, 1, 0, and the parser
        // stops on A's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    static String readText(@NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = null;
        if (parser.next() == XmlPullParser.TEXT) {

            String text = parser.getText();
            result = text != null ? text.trim() : null;

            // Text must be followed directly by the closing tag, or readElementText's END_TAG
            // check throws. An empty element returns null with the parser already on its END_TAG.
            parser.nextTag();
        }
        return result;
    }

    // Start of shortcut functions
    @Nullable
    static Integer getIntAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        try {

            // A missing attribute or a value that is not a whole number yields null.
            return Integer.parseInt(parser.getAttributeValue(null, name));

        } catch (Exception e) {

            return null;
        }
    }

    @Nullable
    static Boolean getBooleanAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        try {

            // Boolean.parseBoolean gives false for anything other than "true" in any letter case,
            // including a missing attribute.
            return Boolean.parseBoolean(parser.getAttributeValue(null, name));

        } catch (Exception e) {

            return null;
        }
    }

    @Nullable
    static Integer getDurationAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        String duration = parser.getAttributeValue(null, name);

        if (duration == null) {

            return null;
        }

        String[] parts = duration.split(":");

        if (parts.length != 3) {

            return null;
        }

        // Reads hours:minutes:seconds with optional fractional seconds. For example, 01:02:03.5
        // gives 3600000 + 120000 + 3500 = 3723500 milliseconds; any other number of parts gives
        // null.
        return Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000
                + (int) (Float.parseFloat(parts[2]) * 1000);
    }

    @Nullable
    static String readElementText(@NonNull XmlPullParser parser, @NonNull String tagName)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String content = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return content;
    }
}
