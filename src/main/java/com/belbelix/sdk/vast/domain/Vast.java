/*
 * Parses a VAST XML document into an immutable Vast holding its version, an optional Error element
 * and its built ads. process feeds a string through Vast.Builder, then keeps replacing the result
 * with resolveWrappers until no ad has a wrapper. It then checks the version and ads, hitting the
 * Error urls with code 101 or 102. load builds from a stream opened by VastUrlConnection and
 * closes it afterwards. pickCompanion and pickMediaFile gather candidates across non-pod ads and
 * either defer to a picker or take the first.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * VAST XML object representation.
 */
public class Vast {

    /**
     * Highest version handled. Parsed versions above it still pass, but they trigger error code
     * 102.
     */
    @Nullable
    private static final Version SUPPORTED_VERSION = Version.parse("3.0");

    /**
     * VAST version as parsed from {@code VAST} attribute.
     */
    @Nullable
    final Version version;

    @Nullable
    final Error error;

    @NonNull
    final List<Ad> ads;

    private Vast(@Nullable final Version version, @Nullable final Error error,
                 @NonNull final List<Ad> ads) {
        this.version = version;
        this.error = error;
        // The ads field is an unmodifiable view of the list passed in, so callers cannot add or
        // remove ads through it.
        this.ads = Collections.unmodifiableList(ads);
    }

    /**
     * Does nothing when the document had no Error element, so error reporting is optional.
     */
    private static void fireError(@Nullable final Error error, final int errorCode) {
        if (error != null) {
            error.hitWithErrorCode(errorCode);
        }
    }

    /**
     * Builds straight from the stream, without the wrapper resolution or the version and ad checks
     * that process performs. Parser failures are rethrown as VastXmlParserException. The stream is
     * closed even on failure, and close errors are ignored.
     */
    @NonNull
    public static Vast load(@NonNull final String url) throws IOException {
        InputStream in = null;
        try {
            in = VastUrlConnection.openStream(url);
            return new Builder(in).build();
        } catch (final XmlPullParserException e) {
            throw new VastXmlParserException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    @NonNull
    private static Vast process(@NonNull final InputStream in) throws IOException {
        if (SUPPORTED_VERSION == null) {
            throw new NullPointerException();
        }

        final Vast.Builder builder;
        try {
            builder = new Vast.Builder(in);
        } catch (final XmlPullParserException e) {
            throw new VastXmlParserException(e);
        }

        Vast vastXml = builder.build();

        // Each pass replaces every wrapper ad with the ads its wrapper resolves to. The loop ends
        // only once no ad reports a wrapper.
        while (vastXml.hasWrappers()) {
            vastXml = vastXml.resolveWrappers();
        }

        // A null version, or no ads left after resolution, is fatal: error code 101 is reported
        // before throwing.
        if (vastXml.version == null || vastXml.ads.isEmpty()) {
            fireError(vastXml.error, 101);
            throw new VastInvalidSchemeException("Cannot process VAST xml. Some of mandatory components are missing");
        }

        // A newer document is only reported with code 102 and is still returned. For example,
        // version 4.0 checked against the supported 3.0 compares below zero here.
        if (SUPPORTED_VERSION.compareTo(vastXml.version) < 0) {
            fireError(vastXml.error, 102);
        }

        return vastXml;
    }

    /**
     * Parses XML string and converts to VAST object.
     *
     * @param input XML string
     * @return instance of a VAST xml object
     * @throws IOException if unable to parse given xml string
     */
    @NonNull
    public static Vast process(@NonNull final String input) throws IOException {
        ByteArrayInputStream in = null;
        // The string is encoded as UTF-8 bytes before parsing.
        try {
            in = new ByteArrayInputStream(input.getBytes(Charset.forName("UTF-8")));
            return process(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * Collects companions from all ads in ad order, skipping ads that are pods. With no picker the
     * first candidate wins, or null if there is none.
     */
    @Nullable
    Companion pickCompanion(@Nullable final Companion.Picker companionPicker) {
        final List<Companion> companions = new ArrayList<>(ads.size());
        for (final Ad ad : ads) {
            if (ad.isAdPods()) {
                continue;
            }
            companions.addAll(ad.getCompanionAds());
        }
        if (companionPicker != null) {
            return companionPicker.pick(companions);
        }
        return companions.isEmpty() ? null : companions.get(0);
    }

    /**
     * Gathers media files the same way as pickCompanion and hands them to the picker's
     * pickMediaFile.
     */
    @Nullable
    MediaFile pickMediaFile(@Nullable final MediaFiles.Picker mediaFilePicker) {
        final List<MediaFile> mediaFiles = new ArrayList<>(ads.size());
        for (final Ad ad : ads) {
            if (ad.isAdPods()) {
                continue;
            }
            mediaFiles.addAll(ad.getMediaFiles());
        }
        if (mediaFilePicker != null) {
            return mediaFilePicker.pickMediaFile(mediaFiles);
        }
        return mediaFiles.isEmpty() ? null : mediaFiles.get(0);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Returns true as soon as any ad reports a wrapper. An empty ad list gives false.
     */
    boolean hasWrappers() {
        if (!ads.isEmpty()) {
            for (final Ad ad : ads) {
                if (ad.hasWrapper()) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    Vast resolveWrappers() {
        // resolveWrapper returns a list for each ad, and all of them are appended in order.
        final List<Ad> ads = new ArrayList<>(this.ads.size());
        if (!this.ads.isEmpty()) {
            for (final Ad ad : this.ads) {
                ads.addAll(ad.resolveWrapper());
            }
        }

        // toBuilder keeps the version and error, then setAds replaces the ad list with the
        // resolved ads.
        return toBuilder().setAds(ads).build();
    }

    public static class Builder {

        @Nullable
        private final String versionValue;

        @Nullable
        private Error.Builder error;

        @Nullable
        private List<Ad.Builder> ads;
        private String version;

        private Builder(@NonNull final Vast src) {
            this.versionValue = src.version == null ? null : src.version.toString();
            this.error = src.error != null ? src.error.toBuilder() : null;
            this.ads = new ArrayList<>(src.ads.size());
            for (final Ad value : src.ads) {
                if (value instanceof Error) {
                    this.ads.add(new Ad.Builder(value));
                }
            }
        }

        public Builder(@NonNull final InputStream in) throws IOException, XmlPullParserException {
            this(XmlParser.createParser(in));
        }

        public Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            // The parser must be on the opening VAST tag. The version is read from its attribute
            // before the children are walked.
            parser.require(XmlPullParser.START_TAG, null, "VAST");

            this.versionValue = parser.getAttributeValue(null, "version");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // Names are matched ignoring case. A later Error element replaces an earlier one,
                // every Ad adds a builder, and any other child is skipped whole.
                if ("Error".equalsIgnoreCase(name)) {
                    error = new Error.Builder(parser);
                } else if ("Ad".equalsIgnoreCase(name)) {
                    if (ads == null) {
                        ads = new ArrayList<>();
                    }
                    ads.add(new Ad.Builder(parser));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        public Vast build() {
            if (version == null) {
                version = "undefined";
            }
            // Ad builders that build null are left out, so the list can be shorter than the number
            // of parsed Ad elements.
            final List<Ad> ads = new ArrayList<>(this.ads == null ? 0 : this.ads.size());
            if (this.ads != null && !this.ads.isEmpty()) {
                for (final Ad.Builder adBuilder : this.ads) {
                    final Ad ad = adBuilder.build();
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
            }

            // Version.parse gets the raw attribute text, which is null when the attribute was
            // absent.
            return new Vast(Version.parse(versionValue), error == null ? null : error.build(), ads);
        }

        /**
         * A null list clears the ads, so build yields an empty list. Otherwise each Ad is turned
         * back into a builder.
         */
        @NonNull
        public Builder setAds(@Nullable final List<Ad> ads) {
            if (ads == null) {
                this.ads = null;
            } else {
                this.ads = new ArrayList<>(ads.size());
                for (final Ad ad : ads) {
                    this.ads.add(new Ad.Builder(ad));
                }
            }
            return this;
        }
    }

}
