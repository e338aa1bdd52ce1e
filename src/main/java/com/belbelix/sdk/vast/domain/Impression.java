/*
 * Represents an identified URL from an Impression element. The private constructor means instances
 * come only from its Builder via create, or from copies made through toBuilder.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Impression extends IdentifiedUrl {

    private Impression(@NonNull String url, @Nullable String id) {
        super(url, id);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder extends Init<Builder, Impression> {

        private Builder(@NonNull Impression impression) {
            super(impression);
        }

        public Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // Reads an element that must be named Impression; its id attribute and its text become
            // the id and the URL.
            super(parser, "Impression");
        }

        @Nullable
        @Override
        protected Impression create(@NonNull String url, @Nullable String id) {
            return new Impression(url, id);
        }
    }
}
