/*
 * Builds the creative list of an InLine and links each creative to its InLine. Builder collects
 * one InLineCreative.Builder per Creative element or per existing creative. Its mergeWrappers
 * pushes wrapper linear data into those builders and appends wrapper companion ads as extra
 * creatives, and build returns the creatives that succeed. resolveCreatives runs from the InLine
 * constructor to rebuild each creative with that InLine set as its parent.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

abstract class InLineCreatives {

    @NonNull
    static List<InLineCreative> resolveCreatives(@NonNull List<InLineCreative> creatives, @NonNull InLine inLine) {
        List<InLineCreative> safeCreative = new ArrayList<>(creatives.size());

        for (InLineCreative creative : creatives) {
            InLineCreative safe = null;

            if (creative instanceof InLineLinear) {
                safe = (InLineCreative) ((InLineLinear) creative).toBuilder()
                        .setParent(inLine)
                        .build();
            } else if (creative instanceof CompanionAds) {
                safe = (InLineCreative) ((CompanionAds) creative).toBuilder()
                        .setParent(inLine)
                        .build();
            }

            if (safe != null) {
                safeCreative.add(safe);
            }
        }

        return safeCreative;
    }

    static class Builder {

        @Nullable
        private List<InLineCreative.Builder> creatives;

        Builder(@NonNull List<InLineCreative> creatives) {
            this.creatives = new ArrayList<>(creatives.size());
            for (InLineCreative creative : creatives) {
                this.creatives.add(new InLineCreative.Builder(creative));
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "Creatives");

            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                // Only Creative children, matched ignoring case, are kept, in document order;
                // other children are skipped.
                if ("Creative".equalsIgnoreCase(parser.getName())) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    creatives.add(new InLineCreative.Builder(parser));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        /**
         * Wrapper linears are merged into the existing creatives first, and wrapper companion ads
         * are then appended as new creatives. For example, an InLine with one linear creative and
         * a wrapper with one linear and one CompanionAds ends with the linear carrying the
         * wrapper's trackings, icons and clicks, plus a second creative holding the companions.
         */
        @NonNull
        Builder mergeWrappers(@NonNull List<WrapperCreative> creatives) {
            if (creatives.isEmpty()) {
                return this;
            }
            if (this.creatives != null && !this.creatives.isEmpty()) {
                for (InLineCreative.Builder creative : this.creatives) {
                    creative.mergeWrappers(creatives);
                }
            }

            List<CompanionAds> companionAds = new ArrayList<>(creatives.size());
            for (WrapperCreative creative : creatives) {
                if (creative instanceof CompanionAds) {
                    companionAds.add((CompanionAds) creative);
                }
            }

            if (!companionAds.isEmpty()) {
                // The list can still be null here when the Creatives element had no Creative
                // children.
                if (this.creatives == null) {
                    this.creatives = new ArrayList<>();
                }
                for (CompanionAds companion : companionAds) {
                    this.creatives.add(new InLineCreative.Builder(companion));
                }
            }
            return this;
        }

        @Nullable
        List<InLineCreative> build() {
            // Returns null instead of an empty list, both when nothing was collected and when
            // every creative failed to build, so callers test for null and empty alike.
            if (creatives == null || creatives.isEmpty()) {
                return null;
            }

            List<InLineCreative> creatives = new ArrayList<>(this.creatives.size());

            for (InLineCreative.Builder builder : this.creatives) {
                InLineCreative creative = builder.build();
                if (creative != null) {
                    creatives.add(creative);
                }
            }

            if (creatives.isEmpty()) {
                return null;
            }

            return creatives;
        }
    }
}
