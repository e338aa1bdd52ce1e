/*
 * Base for ad elements, holding the values they share: id, sequence, AdSystem, an optional Error
 * and impressions. Init is a generic builder whose type parameter is the concrete builder, so
 * setId and setSequence return that subclass for chaining. Subclasses provide self() and
 * createElement. parseChild consumes AdSystem, Error and Impression children and returns false for
 * any other element, leaving that element to the subclass. build turns the collected sub-builders
 * into values and yields null when no valid AdSystem is present.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class AdElement implements Ad {
    @Nullable
    final String id;
    @Nullable
    final Integer sequence;
    @NonNull
    final AdSystem adSystem;
    @Nullable
    final Error error;
    @NonNull
    final List<Impression> impressions;

    protected AdElement(@Nullable final String id,
                        @Nullable final Integer sequence,
                        @NonNull final AdSystem adSystem,
                        @Nullable final Error error,
                        @NonNull final List<Impression> impressions) {
        this.id = id;
        this.sequence = sequence;
        this.adSystem = adSystem;
        this.error = error;
        // Callers get a read-only view, so impressions cannot be changed through this element.
        this.impressions = Collections.unmodifiableList(impressions);
    }

    /**
     * Examples: sequence null or 1 gives false, while 2 or 5 gives true.
     */
    @Override
    public boolean isAdPods() {
        // Ad Pod inline ads contain a sequence attribute the value of which is 2 or greater
        return sequence != null && sequence >= 2;
    }

    @SuppressWarnings("unchecked")
    abstract static class Init<T extends Init<T, R>, R extends AdElement> {
        @Nullable
        private String id;
        @Nullable
        private Integer sequence;
        @Nullable
        private AdSystem.Builder adSystem;
        @Nullable
        private Error.Builder error;
        @Nullable
        private Impressions.Builder impressions;

        Init() {
        }

        /**
         * Each stored value is turned back into a builder, so a copy can be changed and rebuilt.
         * An absent Error stays null.
         */
        Init(@NonNull final AdElement adElement) {
            this.id = adElement.id;
            this.sequence = adElement.sequence;
            this.adSystem = adElement.adSystem.toBuilder();
            this.error = adElement.error == null ? null : adElement.error.toBuilder();
            this.impressions = new Impressions.Builder(adElement.impressions);
        }

        @NonNull
        abstract T self();

        @Nullable
        protected abstract R createElement(@Nullable final String id,
                                           @Nullable final Integer sequence,
                                           @NonNull final AdSystem adSystem,
                                           @Nullable final Error error,
                                           @NonNull final List<Impression> impressions);

        @NonNull
        public T setId(@Nullable final String id) {
            this.id = id;
            return self();
        }

        @NonNull
        public T setSequence(@Nullable final Integer sequence) {
            this.sequence = sequence;
            return self();
        }

        /**
         * The list is created on first use from an empty list, so parsing with no impressions
         * leaves the field null.
         */
        protected void addImpression(@NonNull final Impression.Builder impression) {
            if (impressions == null)
                impressions = new Impressions.Builder(Collections.<Impression>emptyList());
            impressions.addImpression(impression);
        }

        protected boolean parseChild(@NonNull final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            final String elementName = xmlPullParser.getName();

            // Element names match regardless of case, so "adsystem" is accepted as well.
            if ("AdSystem".equalsIgnoreCase(elementName))
                adSystem = new AdSystem.Builder(xmlPullParser);
            else if ("Error".equalsIgnoreCase(elementName))
                error = new Error.Builder(xmlPullParser);
            else if ("Impression".equalsIgnoreCase(elementName))
                addImpression(new Impression.Builder(xmlPullParser));
            else
                return false;
            // True tells the caller this child was consumed. False means the parser was not moved.
            return true;
        }

        @Nullable
        R build() {
            // A missing AdSystem child, or one whose builder yields null, makes the whole element
            // null.
            final AdSystem adSystem = this.adSystem == null ? null : this.adSystem.build();
            if (adSystem == null)
                return null;

            // With no Impression children, the element gets an empty list rather than null.
            final List<Impression> impressionList = impressions == null ? Collections.<Impression>emptyList() : impressions.build();
            return createElement(id,
                    sequence,
                    adSystem,
                    error == null ? null : error.build(),
                    impressionList);
        }
    }
}
