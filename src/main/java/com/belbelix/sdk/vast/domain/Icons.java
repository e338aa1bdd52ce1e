/*
 * Collects Icon builders, from an Icons XML element, from a list of built icons or one at a time,
 * and turns them into a list of Icon. Icons is abstract and serves only as a holder for its nested
 * Builder.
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

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

abstract class Icons {

    static class Builder {

        @Nullable
        private List<Icon.Builder> icons;

        Builder() {
        }

        Builder(@NonNull List<Icon> icons) {
            this.icons = new ArrayList<>(icons.size());
            for (Icon icon : icons) {
                this.icons.add(icon.toBuilder());
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "Icons");

            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                String name = parser.getName();

                // Only Icon children, matched ignoring case, are kept, in document order. The list
                // is created on the first one, so an element without icons leaves it null.
                if ("Icon".equalsIgnoreCase(name)) {
                    if (this.icons == null) {
                        this.icons = new ArrayList<>();
                    }
                    this.icons.add(new Icon.Builder(parser));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder addIcon(@NonNull Icon.Builder icon) {
            if (icons == null) {
                icons = new ArrayList<>();
            }
            this.icons.add(icon);
            return this;
        }

        /**
         * Returns an empty list when nothing was added. Otherwise each builder is built and those
         * returning null are left out, so three parsed icons with one invalid give a list of two.
         * The empty result is Collections.emptyList, which cannot be modified, while a non-empty
         * one is a new ArrayList.
         */
        @NonNull
        List<Icon> build() {
            if (this.icons == null || this.icons.isEmpty()) {
                return Collections.emptyList();
            }

            List<Icon> icons = new ArrayList<>(this.icons.size());

            for (Icon.Builder iconBuilder : this.icons) {
                Icon icon = iconBuilder.build();
                if (icon != null) {
                    icons.add(icon);
                }
            }
            return icons;
        }
    }
}
