/*
 * Resolves a creative's static, iframe or HTML resource into one markup string.
 * RemoteResource.Builder holds a StaticResource.Builder and the two strings. Its build() picks the
 * markup by priority: the static resource's generated HTML first, then an HTML page wrapping the
 * iframe URL, then the raw HTML resource. The resulting RemoteResource keeps the chosen markup
 * together with the inputs, and toBuilder() turns it back into a builder so it can be built again.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Locale;

class RemoteResource {

    /**
     * Never null, because build() returns null instead of creating an instance when no markup can
     * be produced.
     */
    @NonNull
    final String markup;

    @Nullable
    final StaticResource staticResource;

    @Nullable
    final String iFrameResource;

    @Nullable
    final String htmlResource;

    @VisibleForTesting
    RemoteResource(@NonNull String markup,
                   @Nullable StaticResource staticResource,
                   @Nullable String iFrameResource,
                   @Nullable String htmlResource) {
        this.markup = markup;
        this.staticResource = staticResource;
        this.iFrameResource = iFrameResource;
        this.htmlResource = htmlResource;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        private StaticResource.Builder staticResource;

        @Nullable
        private String iFrameResource;

        @Nullable
        private String htmlResource;

        Builder() {
        }

        private Builder(@NonNull RemoteResource remoteResource) {
            // The static resource is turned back into its builder because Builder stores a
            // StaticResource.Builder, which build() validates again.
            this.staticResource = remoteResource.staticResource == null ? null
                    : remoteResource.staticResource.toBuilder();
            this.iFrameResource = remoteResource.iFrameResource;
            this.htmlResource = remoteResource.htmlResource;
        }

        @NonNull
        Builder setStaticResource(@Nullable StaticResource.Builder staticResource) {
            this.staticResource = staticResource;
            return this;
        }

        @NonNull
        Builder setIFrameResource(@Nullable String iFrameResource) {
            this.iFrameResource = iFrameResource;
            return this;
        }

        @Nullable
        RemoteResource build() {
            // Nothing set at all means no resource. The same null result also comes later if the
            // values that are set yield no markup.
            if (staticResource == null && iFrameResource == null && htmlResource == null) {
                return null;
            }

            // A static resource with an empty URL or an unknown creative type builds to null and
            // gives no markup, which lets the iframe or HTML fallback apply.
            final StaticResource staticResource = this.staticResource == null ? null
                    : this.staticResource.build();

            String markup = staticResource == null ? null : staticResource.toHtml();

            // The iframe wrapper is used only when the static resource produced nothing. The URL
            // goes into the template's single %s, and each %% in the template becomes a literal
            // percent sign in the CSS sizes.
            if (TextUtils.isEmpty(markup) && !TextUtils.isEmpty(iFrameResource)) {
                markup = String.format(Locale.getDefault(),
                        "<!doctype html><html><head><title>Ad Unit</title>" +
                                "<style>" +
                                "html,body,.ad-container,.ad-container.ad-frame {" +
                                "background: transparent; }" +
                                "body {margin: 0;padding: 0;}" +
                                ".ad-container {display: block;position: absolute;top: 0;" +
                                "bottom: 0;left: 0;right: 0;overflow: hidden;text-align: center;}" +
                                ".ad-container.ad-frame {display: block;width: 100%%;height: 100%%;}</style>" +
                                "</head><body><div class=\"ad-container\">" +
                                "<iframe class=\"ad-frame\"frameBorder=\"0\"src=\"%s\"></iframe>" +
                                "</div>" +
                                "<script type=\"text/javascript\">!function(a,b){var c=window" +
                                ".srcDoc;\"function\"==typeof define&&define.amd?define([\"exports\"]," +
                                "function(d){b(d,c),a.srcDoc=d}):\"object\"==typeof exports?b(exports," +
                                "c):(a.srcDoc={},b(a.srcDoc,c))}(this,function(a,b){var c,d,e=!!(\"srcdoc\"" +
                                "in document.createElement(\"iframe\")),f={compliant:function(a,b)" +
                                "{b&&a.setAttribute(\"srcdoc\",b)},legacy:function(a,b){var c;a&&a" +
                                ".getAttribute&&(b?a.setAttribute(\"srcdoc\",b):b=a.getAttribute" +
                                "(\"srcdoc\"),b&&(c=\"javascript: window.frameElement.getAttribute(" +
                                "'srcdoc');\",a.setAttribute(\"src\",c),a.contentWindow&&(a" +
                                ".contentWindow.location=c)))}},g=a;if(g.set=f.compliant,g.noConflict=" +
                                "function(){return window.srcDoc=b,g},!e)for(g.set=f.legacy,d=document" +
                                ".getElementsByTagName(\"iframe\"),c=d.length;c--;)g.set(d[c])});</script>" +
                                "</body></html>",
                        iFrameResource);
            }

            // Last fallback: the raw HTML resource, used when neither earlier step produced
            // non-empty markup.
            markup = TextUtils.isEmpty(markup) ? htmlResource : markup;

            // Null here means all three sources were unusable, for example when only a static
            // resource of unknown type was set.
            if (markup == null) {
                return null;
            }
            return new RemoteResource(markup, staticResource, iFrameResource, htmlResource);
        }

        @NonNull
        Builder setHtmlResource(@Nullable String htmlResource) {
            this.htmlResource = htmlResource;
            return this;
        }
    }
}
