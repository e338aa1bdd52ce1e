package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents <code>Ad</code> element in Vast document
 */
interface Ad {

    /**
     * @return whether this ad is an Ad Pod
     * Ad Pod inline ads contain a sequence attribute the value of which is 2 or greater
     */
    boolean isAdPods();

    /**
     * @return whether it is {@link Wrapper} ad
     */
    boolean hasWrapper();

    /**
     * Will return the media files associated with the Ad
     */
    @NonNull
    Collection<MediaFile> getMediaFiles();

    /**
     * Will return the companion ads with the Ad
     */
    @NonNull
    List<Companion> getCompanionAds();

    /**
     * Resolves the ad tree and returns the InlineAds and WrapperAds
     */
    @NonNull
    List<Ad> resolveWrapper();

    class Builder {
        @Nullable
        private InLine.Builder inLine;
        @Nullable
        private Wrapper.Builder wrapper;

        /**
         * Only InLine and Wrapper are recognised. Any other Ad gives a builder whose build()
         * returns null.
         */
        Builder(@NonNull final Ad ad) {
            if (ad instanceof InLine)
                this.inLine = ((InLine) ad).toBuilder();
            else if (ad instanceof Wrapper)
                this.wrapper = ((Wrapper) ad).newBuilder();
        }

        Builder(@NonNull final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "Ad");
            final String id = xmlPullParser.getAttributeValue(null, "id");
            final Integer sequence = XmlParser.getIntAttribute(xmlPullParser, "sequence");

            // Walks the direct children up to the Ad end tag. Unrecognised children are skipped
            // whole, so their own end tags cannot end the loop.
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                final String elementName = xmlPullParser.getName();

                // Names match case-insensitively. A repeated InLine or Wrapper replaces the
                // earlier one, and each receives the Ad's id and sequence.
                if ("InLine".equalsIgnoreCase(elementName))
                    inLine = (InLine.Builder) new InLine.Builder(xmlPullParser).setId(id).setSequence(sequence);
                else if ("Wrapper".equalsIgnoreCase(elementName))
                    wrapper = (Wrapper.Builder) new Wrapper.Builder(xmlPullParser).setId(id).setSequence(sequence);
                else
                    XmlParser.skipElement(xmlPullParser);
            }
        }

        @NonNull
        Builder addWrapper(@NonNull final Wrapper parent) {
            // Wrapper data is merged only into an InLine. For a Wrapper ad this does nothing.
            if (inLine != null)
                inLine.mergeWrapper(parent);
            return this;
        }

        @Nullable
        Ad build() {
            // An Ad that holds both InLine and Wrapper is rejected, as is one that holds neither.
            if (inLine != null && wrapper != null)
                return null;
            if (inLine != null)
                return inLine.build();
            if (wrapper != null)
                return wrapper.build();
            return null;
        }
    }
}
