/*
 * A URL with an optional id taken from a ClickThrough element. IdentifiedUrl.Init does the parsing
 * and copying. This Builder only fixes the expected element name and supplies create, which builds
 * a ClickThrough.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a CDATA blocks within a <code>ClickThrough</code> element in vast document
 */

class ClickThrough extends IdentifiedUrl {
    private ClickThrough(@NonNull final String url, @Nullable final String id) {
        super(url, id);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder extends IdentifiedUrl.Init {

        Builder(@NonNull final ClickThrough clickThrough) {
            super(clickThrough);
        }

        Builder(@NonNull final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            // The parser must be positioned on a ClickThrough start tag.
            super(xmlPullParser, "ClickThrough");
        }

        @Nullable
        @Override
        protected ClickThrough create(@NonNull final String url, @Nullable final String id) {
            return new ClickThrough(url, id);
        }
    }
}
