/*
 * Models a VAST Wrapper ad, which holds a VASTAdTagURI pointing to another VAST document. Its
 * Builder reads the Wrapper element from an XmlPullParser: it lets AdElement.Init take the shared
 * ad children and collects the tag URI and the Creatives here. The base builder then calls
 * createElement, which yields a Wrapper only when a URI was found. resolveWrapper later loads the
 * referenced document and returns its ads, each rebuilt with this wrapper attached.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("WeakerAccess")
class Wrapper extends AdElement {

    @NonNull
    final List<WrapperCreative> creatives;

    @NonNull
    final String vastAdTagUri;

    private Wrapper(@Nullable String id,
                    @Nullable Integer sequence,
                    @NonNull AdSystem adSystem,
                    @Nullable Error error,
                    @NonNull List<Impression> impressions,
                    @NonNull String vastAdTagUri,
                    @NonNull List<WrapperCreative> creatives) {

        super(id, sequence, adSystem, error, impressions);

        this.vastAdTagUri = vastAdTagUri;

        // Stored as an unmodifiable view, so the list cannot be changed through this field.
        this.creatives = Collections.unmodifiableList(creatives);
    }

    @Override
    public boolean hasWrapper() {
        return true;
    }

    @NonNull
    @Override
    public List<Ad> resolveWrapper() {

        // Stays null when either catch block runs, and the null check below then turns both
        // failures into an empty list.
        Vast vast = null;

        try {

            vast = Vast.load(vastAdTagUri);

        } catch (VastXmlParserException e) {

            VASTLog.e("Failed to parse VAST XML", e);

            // Code 100 goes to this wrapper's own Error, if it has one; there is no loaded
            // document whose Error could be used.
            if (error != null) {

                // XML parsing error
                error.hitWithErrorCode(100);
            }

        } catch (IOException e) {

            VASTLog.e("Failed to follow VAST redirect <" + vastAdTagUri + ">", e);

            if (error != null) {

                // wrapper URI unavailable
                error.hitWithErrorCode(301);
            }
        }

        if (vast == null) {

            return Collections.emptyList();
        }

        // Code 303 is reported only when the loaded document has no ads and has its own Error, and
        // it goes to that document's Error rather than this wrapper's. With no ads and no Error,
        // the loop adds nothing and an empty list is returned.
        if (vast.ads.isEmpty() && vast.error != null) {

            // no ads in the response after following the wrapper
            vast.error.hitWithErrorCode(303);

            return Collections.emptyList();
        }

        List<Ad> childAds = new ArrayList<>(vast.ads.size());

        if (!vast.ads.isEmpty()) {
            for (Ad childAd : vast.ads) {

                // Each child ad is rebuilt through Ad.Builder with this wrapper added, so a
                // response with two ads yields two rebuilt ads in the same order.
                childAds.add(new Ad.Builder(childAd).addWrapper(this).build());
            }
        }

        return childAds;
    }

    @NonNull
    @Override
    public List<Companion> getCompanionAds() {

        // A wrapper holds no companions of its own and must be resolved first, since calling this
        // always throws.
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {

        throw new UnsupportedOperationException();
    }

    @NonNull
    public Builder newBuilder() {

        return new Builder(this);
    }

    static class Builder extends AdElement.Init {

        @Nullable
        private WrapperCreatives.Builder creatives;

        @Nullable
        private String vastAdTagUri;

        /**
         * Copy constructor used by newBuilder; the creatives are turned back into builders so that
         * an altered Wrapper can be built again.
         */
        Builder(@NonNull Wrapper wrapper) {

            super(wrapper);

            this.creatives = new WrapperCreatives.Builder(wrapper.creatives);
            this.vastAdTagUri = wrapper.vastAdTagUri;
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Wrapper");

            // Walks the direct children of Wrapper until its END_TAG and ignores text and other
            // non-start events. Each child handler must leave the parser on that child's END_TAG.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                // AdElement.Init gets the first chance at each child; when it returns true, the
                // element is not examined here.
                if (parseChild(parser)) {
                    continue;
                }

                String name = parser.getName();

                if ("VASTAdTagURI".equalsIgnoreCase(name)) {

                    vastAdTagUri = XmlParser.readElementText(parser, name);

                    if (this.vastAdTagUri != null) {

                        this.vastAdTagUri = this.vastAdTagUri.trim();
                    }

                } else if ("Creatives".equalsIgnoreCase(name)) {

                    creatives = new WrapperCreatives.Builder(parser);

                } else {

                    // Unknown children are skipped with their nested content, so the loop stays at
                    // this element's depth.
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        @Override
        AdElement.Init self() {

            return asWrapperBuilder();
        }

        @Nullable
        @Override
        protected AdElement createElement(String id,
                                          Integer sequence,
                                          @NonNull AdSystem adSystem,
                                          @Nullable Error error,
                                          @NonNull List impressions) {

            return buildWrapper(id, sequence, adSystem, error, impressions);
        }

        @Nullable
        @SuppressWarnings("unused")
        protected Wrapper buildWrapper(String id,
                                       Integer sequence,
                                       @NonNull AdSystem adSystem,
                                       @Nullable Error error,
                                       @NonNull List<Impression> impressions) {

            // Without a VASTAdTagURI no Wrapper is built, and null is returned.
            if (vastAdTagUri == null) {

                return null;
            }

            if (creatives == null) {

                creatives = new WrapperCreatives.Builder();
            }

            return new Wrapper(id, sequence, adSystem, error, impressions, vastAdTagUri,
                    creatives.build());
        }

        @NonNull
        Wrapper.Builder asWrapperBuilder() {

            return this;
        }
    }
}
