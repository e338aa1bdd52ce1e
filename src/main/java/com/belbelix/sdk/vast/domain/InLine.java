/*
 * Models an InLine ad: a title plus creatives, on top of the id, sequence, ad system, error and
 * impressions kept by AdElement. The parser Builder reads an InLine element, lets parseChild take
 * the children it handles and reads AdTitle and Creatives itself; createInLine then builds the
 * object. Creatives are rebuilt during construction so each points back to its InLine, which is
 * how a linear creative can reach companion ads held in sibling creatives. mergeWrapper folds a
 * wrapper's impressions and creatives into the builder before it is built.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

class InLine extends AdElement {

    @NonNull
    final String adTitle;

    @NonNull
    final List<InLineCreative> creatives;

    private InLine(@Nullable String id,
                   @Nullable Integer sequence,
                   @NonNull AdSystem adSystem,
                   @NonNull String adTitle,
                   @Nullable Error error,
                   @NonNull List<Impression> impressions,
                   @NonNull List<InLineCreative> creatives) {
        super(id, sequence, adSystem, error, impressions);

        this.adTitle = adTitle;
        // Each creative is rebuilt with this InLine as its parent. Any that fail to rebuild are
        // dropped, so the stored list can be shorter than the one passed in.
        this.creatives = Collections.unmodifiableList(
                InLineCreatives.resolveCreatives(creatives, this));
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    @NonNull
    @Override
    public List<Companion> getCompanionAds() {
        // Companions, and below media files, are gathered creative by creative in list order, and
        // each call returns a new list.
        List<Companion> companion = new ArrayList<>(creatives.size());
        for (InLineCreative creative : creatives) {
            companion.addAll(creative.getCompanionAds());
        }
        return companion;
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        List<MediaFile> mediaFiles = new ArrayList<>(creatives.size());
        for (InLineCreative creative : creatives) {
            mediaFiles.addAll(creative.getMediaFiles());
        }
        return mediaFiles;
    }

    @Override
    public boolean hasWrapper() {
        return false;
    }

    @Nullable
    public Companion pickCompanionAd(@Nullable Companion.Picker picker) {
        Collection<Companion> candidates = new ArrayList<>();
        for (InLineCreative creative : creatives) {
            candidates.addAll(creative.getCompanionAds());
        }

        if (!candidates.isEmpty()) {
            if (picker != null) {
                // The picker chooses among all companions of all creatives. Without a picker the
                // first companion in creative order is used, and null means there are none.
                return picker.pick(candidates);
            }
            return candidates.iterator().next();
        }

        return null;
    }

    @NonNull
    @Override
    public List<Ad> resolveWrapper() {
        // An InLine is already the end of a wrapper chain, so it resolves to itself alone.
        return Collections.<Ad>singletonList(this);
    }

    static class Builder extends AdElement.Init {

        @Nullable
        private InLineCreatives.Builder creatives;

        @Nullable
        private String adTitle;

        Builder(@NonNull InLine inLine) {
            super(inLine);
            this.adTitle = inLine.adTitle;
            this.creatives = new InLineCreatives.Builder(inLine.creatives);
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(START_TAG, null, "InLine");

            while (parser.next() != END_TAG) {
                if (parser.getEventType() != START_TAG) {
                    continue;
                }

                // Children that the base class recognises are consumed there and are not matched
                // again below.
                if (parseChild(parser)) {
                    continue;
                }

                String name = parser.getName();

                if ("AdTitle".equalsIgnoreCase(name)) {
                    this.adTitle = XmlParser.readElementText(parser, name);
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    this.creatives = new InLineCreatives.Builder(parser);
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        @Override
        AdElement.Init self() {
            return getThis();
        }

        @Nullable
        @Override
        protected AdElement createElement(String id, Integer sequence, @NonNull AdSystem adSystem, @Nullable Error error, @NonNull List impressions) {
            return createInLine(id, sequence, adSystem, error, impressions);
        }

        @NonNull
        Builder mergeWrapper(@NonNull Wrapper wrapper) {

            // Wrapper impressions are appended after this ad's own ones.
            if (!wrapper.impressions.isEmpty()) {
                for (Impression impression : wrapper.impressions) {
                    addImpression(impression.toBuilder());
                }
            }

            // Wrapper creatives are merged only when this InLine parsed a Creatives element.
            // Otherwise they are not carried over, and that includes any companion ads.
            if (!wrapper.creatives.isEmpty() && creatives != null) {
                creatives.mergeWrappers(wrapper.creatives);
            }

            return this;
        }

        @Nullable
        protected InLine createInLine(String id,
                                      Integer sequence,
                                      @NonNull AdSystem adSystem,
                                      @Nullable Error error,
                                      @NonNull List<Impression> impressions) {
            // An InLine needs a title and at least one creative that builds. Missing either yields
            // null rather than a partial ad.
            if (adTitle == null) {
                return null;
            }

            List<InLineCreative> creatives = this.creatives == null ? null : this.creatives.build();

            if (creatives == null || creatives.isEmpty()) {
                return null;
            }

            return new InLine(id, sequence, adSystem, adTitle, error, impressions, creatives);
        }

        @NonNull
        Builder getThis() {
            return this;
        }
    }
}
