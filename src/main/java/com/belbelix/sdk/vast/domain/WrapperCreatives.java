/*
 * Holds only a builder that gathers the Creative children of a Wrapper's Creatives element, or an
 * existing creative list, as WrapperCreative builders. It then builds them into a list of
 * creatives.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class WrapperCreatives {

    static class Builder {

        @Nullable
        private List<WrapperCreative.Builder> creatives;

        Builder() {
            // empty implementation
        }

        /**
         * Each existing creative is turned back into a builder, in the same order.
         */
        Builder(@NonNull List<WrapperCreative> creatives) {

            this.creatives = new ArrayList<>(creatives.size());

            for (WrapperCreative creative : creatives) {
                this.creatives.add(new WrapperCreative.Builder(creative));
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Creatives");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if ("Creative".equalsIgnoreCase(name)) {

                    // The list is created on the first Creative child, so a Creatives element
                    // without Creative children leaves it null.
                    if (this.creatives == null) {
                        this.creatives = new ArrayList<>();
                    }

                    this.creatives.add(new WrapperCreative.Builder(parser));

                } else {

                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        List<WrapperCreative> build() {

            // Null and empty both give an empty list. Otherwise builders whose build returns null
            // are dropped, so three Creative elements where one holds both Linear and CompanionAds
            // yield a list of two.
            if (creatives == null || creatives.isEmpty()) {

                return Collections.emptyList();
            }

            List<WrapperCreative> creatives = new ArrayList<>(this.creatives.size());

            for (WrapperCreative.Builder builder : this.creatives) {

                WrapperCreative build = builder.build();

                if (build != null) {
                    creatives.add(build);
                }
            }

            return creatives;
        }
    }
}
