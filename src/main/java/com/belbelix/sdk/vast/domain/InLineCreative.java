/*
 * Describes one creative of an InLine ad, either a linear video or a set of companion ads; both
 * kinds expose media files and companion ads. The Builder holds a builder for whichever kind the
 * Creative element or the copied creative contained, and the Creative's id, sequence and adID
 * attributes are passed down to that child builder. mergeWrappers can then add wrapper linear
 * data, and build produces the single creative or null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

interface InLineCreative {

    @NonNull
    List<MediaFile> getMediaFiles();

    @NonNull
    List<Companion> getCompanionAds();

    class Builder {

        @Nullable
        private InLineLinear.Builder linear;

        @Nullable
        private CompanionAds.Builder companionAds;

        Builder(@NonNull InLineCreative inLine) {
            // Creatives of any other type leave both builders null, so build returns null for
            // them.
            if (inLine instanceof InLineLinear) {
                this.linear = ((InLineLinear) inLine).toBuilder();
            } else if (inLine instanceof CompanionAds) {
                this.companionAds = ((CompanionAds) inLine).toBuilder();
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "Creative");

            String id = parser.getAttributeValue(null, "id");
            Integer sequence = XmlParser.getIntAttribute(parser, "sequence");
            String adId = parser.getAttributeValue(null, "adID");

            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                String name = parser.getName();

                // If a Creative repeats Linear or CompanionAds, the later child replaces the
                // earlier builder.
                if ("Linear".equalsIgnoreCase(name)) {
                    this.linear = (InLineLinear.Builder) new InLineLinear.Builder(parser)
                            .setId(id)
                            .setAdID(adId)
                            .setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    this.companionAds = (CompanionAds.Builder) new CompanionAds.Builder(parser)
                            .setId(id)
                            .setAdID(adId)
                            .setSequence(sequence);
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder mergeWrappers(@NonNull List<WrapperCreative> creatives) {
            if (creatives.isEmpty()) {
                return this;
            }

            // Only WrapperLinear creatives are merged, each in list order and only into a linear.
            // Companion creatives are left untouched here.
            if (linear != null) {
                for (WrapperCreative creative : creatives) {
                    if (creative instanceof WrapperLinear) {
                        linear.mergeWrapper((WrapperLinear) creative);
                    }
                }
            }

            return this;
        }

        @Nullable
        InLineCreative build() {
            // A Creative holding both Linear and CompanionAds is rejected as a whole, as is one
            // holding neither.
            if (linear != null && companionAds != null) {
                return null;
            }
            if (linear != null) {
                return (InLineCreative) linear.build();
            }
            if (companionAds != null) {
                return (InLineCreative) companionAds.build();
            }
            return null;
        }
    }
}
