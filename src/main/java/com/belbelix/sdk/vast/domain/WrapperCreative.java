/*
 * Defines the common type for creatives found inside a Wrapper. Its builder turns one Creative
 * element, or an existing creative, into either a WrapperLinear or a CompanionAds. The builder
 * holds at most one child builder of each kind, and build decides which one, if any, becomes the
 * result.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

interface WrapperCreative {

    class Builder {

        @Nullable
        private WrapperLinear.Builder linear;

        @Nullable
        private CompanionAds.Builder companionAds;

        Builder(@NonNull WrapperCreative wrapperCreative) {

            // Only these two implementations are handled; any other creative leaves both builders
            // null, so build returns null for it.
            if (wrapperCreative instanceof WrapperLinear) {

                this.linear = ((WrapperLinear) wrapperCreative).newBuilder();

            } else if (wrapperCreative instanceof CompanionAds) {

                this.companionAds = ((CompanionAds) wrapperCreative).toBuilder();
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Creative");

            // The Creative element's id, sequence and adID attributes are read before its children
            // and copied onto whichever child builder is created. A missing or non-numeric
            // sequence becomes null.
            String id = parser.getAttributeValue(null, "id");
            Integer sequence = XmlParser.getIntAttribute(parser, "sequence");
            String adID = parser.getAttributeValue(null, "adID");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if ("Linear".equalsIgnoreCase(name)) {

                    // If several Linear children appear, each replaces the previous builder, so
                    // only the last one is kept.
                    this.linear =
                            (WrapperLinear.Builder) ((WrapperLinear.Builder) ((WrapperLinear.Builder)
                            new WrapperLinear.Builder(parser)
                            .setId(id))
                            .setAdID(adID))
                            .setSequence(sequence);

                } else if ("CompanionAds".equalsIgnoreCase(name)) {

                    this.companionAds =
                            (CompanionAds.Builder) ((CompanionAds.Builder) ((CompanionAds.Builder)
                            new CompanionAds.Builder(parser)
                            .setId(id))
                            .setAdID(adID))
                            .setSequence(sequence);

                } else {

                    XmlParser.skipElement(parser);
                }
            }
        }

        @Nullable
        WrapperCreative build() {

            // A creative must yield exactly one kind: having both Linear and CompanionAds, or
            // neither, gives null, which WrapperCreatives then drops.
            if (linear != null && companionAds != null) {

                return null;
            }

            if (linear != null) {
                return (WrapperCreative) linear.build();
            } else if (companionAds != null) {
                return (WrapperCreative) companionAds.build();
            } else {
                return null;
            }
        }
    }
}
