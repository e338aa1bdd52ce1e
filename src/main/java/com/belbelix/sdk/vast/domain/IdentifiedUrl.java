/*
 * Base for elements that carry one URL as text plus an optional id attribute. Subclasses supply a
 * builder deriving from Init and implement create, which Init.build calls only once a URL is
 * present.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

abstract class IdentifiedUrl {

    @NonNull
    final String url;

    @Nullable
    final String id;

    protected IdentifiedUrl(@NonNull String url, @Nullable String id) {
        this.url = url;
        this.id = id;
    }

    /**
     * T is the concrete builder type and R the element it produces, so each subclass gets a
     * builder typed to its own element.
     */
    abstract static class Init<T extends Init<T, R>, R extends IdentifiedUrl> {

        @Nullable
        private final String url;

        @Nullable
        private final String id;

        Init(@NonNull IdentifiedUrl base) {
            this.url = base.url;
            this.id = base.id;
        }

        Init(@NonNull XmlPullParser parser, @NonNull String elementName)
                throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, elementName);

            this.id = parser.getAttributeValue(null, "id");

            this.url = XmlParser.readText(parser);

            // The text reader must leave the parser on this element's end tag; otherwise require
            // throws.
            parser.require(END_TAG, null, elementName);
        }

        @Nullable
        R build() {
            if (url == null) {
                return null;
            }

            return create(url, id);
        }

        @Nullable
        protected abstract R create(@NonNull String url, @Nullable String id);
    }
}
