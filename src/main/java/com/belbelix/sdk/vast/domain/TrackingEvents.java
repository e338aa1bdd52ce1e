/*
 * Collects the Tracking children of a TrackingEvents element into a list of Tracking objects.
 * TrackingEvents.Builder gathers Tracking.Builder instances from the parser, from existing
 * Tracking objects, or through addTracking. Its build method converts them in order and drops
 * entries whose builder yields null. The builder list stays null until the first entry is added.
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

abstract class TrackingEvents {

    static class Builder {

        @Nullable
        private List<Tracking.Builder> trackings;

        Builder() {
        }

        /**
         * Creates one builder per existing Tracking so they can be changed and built again.
         */
        Builder(@NonNull final List<Tracking> trackings) {
            this.trackings = new ArrayList<>(trackings.size());
            for (final Tracking tracking : trackings) {
                this.trackings.add(tracking.toBuilder());
            }
        }

        /**
         * Loops until the end tag that closes TrackingEvents and passes over text and other
         * non-start events. Tracking children are matched ignoring case, and any other element is
         * skipped whole so its own end tag does not end the loop.
         */
        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                if ("Tracking".equalsIgnoreCase(name)) {
                    if (trackings == null) {
                        trackings = new ArrayList<>();
                    }
                    trackings.add(new Tracking.Builder(parser));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        /**
         * Gives an empty list when nothing was added. For example, three builders where one lacks
         * a url produce a two-item list.
         */
        @NonNull
        List<Tracking> build() {
            if (trackings == null || trackings.isEmpty()) {
                return Collections.emptyList();
            }
            final List<Tracking> trackings = new ArrayList<>(this.trackings.size());
            for (final Tracking.Builder builder : this.trackings) {
                final Tracking tracking = builder.build();
                if (tracking != null) {
                    trackings.add(tracking);
                }
            }

            return trackings;
        }

        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public Builder addTracking(@NonNull final Tracking.Builder tracking) {
            if (trackings == null) {
                trackings = new ArrayList<>();
            }
            trackings.add(tracking);
            return this;
        }

    }

}
