/*
 * Represents a static creative resource as a URL plus a creative type, and renders it as HTML.
 * StaticResource.Builder reads the StaticResource element and maps its creativeType MIME attribute
 * to a CreativeType through CreativeType.Builder. Its build() rejects an empty URL or an
 * unrecognized type. toHtml inserts the URL into the type's markup template.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class StaticResource {

    @NonNull
    final String url;

    @NonNull
    final CreativeType creativeType;

    @VisibleForTesting
    StaticResource(@NonNull String url,
                   @NonNull CreativeType creativeType) {
        this.url = url;
        this.creativeType = creativeType;
    }

    @NonNull
    String toHtml() {
        return creativeType.formatMarkup(url);
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        private final CreativeType creativeType;

        @Nullable
        private final String url;

        Builder(@NonNull StaticResource staticResource) {
            this.creativeType = staticResource.creativeType;
            this.url = staticResource.url;
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // Expects the parser on the start tag; the creativeType attribute is read before
            // readText moves the parser to the end tag.
            parser.require(XmlPullParser.START_TAG, null, "StaticResource");
            this.creativeType = new CreativeType.Builder(
                    parser.getAttributeValue(null, "creativeType")
            ).build();
            this.url = XmlParser.readText(parser);
            parser.require(XmlPullParser.END_TAG, null, "StaticResource");
        }

        @Nullable
        StaticResource build() {
            // Both checks return null, which RemoteResource treats as no static markup.
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            if (creativeType == null) {
                return null;
            }

            return new StaticResource(url, creativeType);
        }
    }

    enum CreativeType {
        /**
         * Each template has one %s for the URL, and %% in the image template yields a literal
         * percent sign in the width and max sizes.
         */
        JAVASCRIPT("<script src=\"%s\"></script>"),
        IMAGE("<html><body style=\"margin:0;padding:0\"><img src=\"%s\" width=\"100%%\" " +
                "style=\"max-width:100%%;max-height:100%%;\"/></body></html>");

        @NonNull
        private final String format;

        CreativeType(@NonNull String format) {
            this.format = format;
        }

        @NonNull
        String formatMarkup(@NonNull String url) {
            // For example, IMAGE with "a.png" yields an img tag with src="a.png" and width="100%".
            return String.format(this.format, url);
        }

        static class Builder {
            /**
             * The recognized MIME types; any other value leaves the creative type null.
             */
            private static final Collection<String> IMAGE_TYPES;
            static {
                IMAGE_TYPES = Arrays.asList(
                        "image/jpeg",
                        "image/png",
                        "image/bmp",
                        "image/gif"
                );
            }

            private static final Collection<String> JAVASCRIPT_TYPES;
            static {
                JAVASCRIPT_TYPES = Arrays.asList(
                        "application/x-javascript",
                        "application/javascript"
                );
            }

            @Nullable
            final String mimeType;

            Builder(@Nullable String mimeType) {
                this.mimeType = mimeType;
            }

            /**
             * Matching is exact and case-sensitive, so "IMAGE/PNG" or a type carrying parameters
             * returns null, as do empty or unlisted types.
             */
            CreativeType build() {
                if (TextUtils.isEmpty(mimeType)) {
                    return null;
                }

                if (JAVASCRIPT_TYPES.contains(mimeType)) {
                    return JAVASCRIPT;
                }

                if (IMAGE_TYPES.contains(mimeType)) {
                    return IMAGE;
                }

                return null;
            }
        }
    }
}
