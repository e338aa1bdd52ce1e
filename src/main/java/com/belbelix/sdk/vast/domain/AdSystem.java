/*
 * Holds the name text and optional version attribute of an AdSystem element. The Builder either
 * parses the element from XML or copies an existing instance. build returns null when no name was
 * read, which in turn makes AdElement.Init.build return null for the whole ad element.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents AdSystem element in the VAST xml document.
 */

class AdSystem {
    @Nullable
    final String version;
    @NonNull
    final String name;

    private AdSystem(@NonNull final String name,
                     @Nullable final String version) {
        this.name = name;
        this.version = version;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        private final String version;
        @Nullable
        private final String name;

        private Builder(@NonNull final AdSystem adSystem) {
            this.version = adSystem.version;
            this.name = adSystem.name;
        }

        Builder(@NonNull final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "AdSystem");

            version = xmlPullParser.getAttributeValue(null, "version");
            name = XmlParser.readText(xmlPullParser);

            // Confirms the parser sits on the closing AdSystem tag after the text read, or throws.
            xmlPullParser.require(XmlPullParser.END_TAG, null, "AdSystem");
        }

        @Nullable
        AdSystem build() {
            // Only the name is required. The version stays null when the attribute is absent.
            return name == null ? null : new AdSystem(name, version);
        }
    }
}
