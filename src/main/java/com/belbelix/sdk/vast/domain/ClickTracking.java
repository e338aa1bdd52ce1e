/*
 * A URL with an optional id parsed by IdentifiedUrl.Init. Unlike ClickThrough, the caller passes
 * the expected element name, so this one type can be built from differently named tracking
 * elements.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a CDATA blocks within a <code>ClickTracking</code> element in vast document
 */
class ClickTracking extends IdentifiedUrl {

    private ClickTracking(@NonNull final String url, @Nullable final String id) {
        super(url, id);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder extends IdentifiedUrl.Init {

        Builder(@NonNull final ClickTracking clickTracking) {
            super(clickTracking);
        }

        Builder(@NonNull final XmlPullParser xmlPullParser, @NonNull final String expectedRootName) throws IOException, XmlPullParserException {
            // The expected element name is passed through unchanged, so the caller decides which
            // tag the parser must currently be on.
            super(xmlPullParser, expectedRootName);
        }

        @Nullable
        @Override
        protected ClickTracking create(@NonNull final String url, @Nullable final String id) {
            return new ClickTracking(url, id);
        }
    }
}
