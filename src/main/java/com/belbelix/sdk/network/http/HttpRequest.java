/*
 * Describes one request to HttpClient as a fixed method, URL and optional body, built through the
 * nested Builder. The setters can be called in any order and any number of times, and the last
 * value wins. build() then checks that a URL was given.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A request for {@link HttpClient}: GET unless another method is set.
 */
public class HttpRequest {

    @NonNull
    final HttpMethod method;
    @NonNull
    final String url;
    @Nullable
    final ByteArrayHttpBody body;

    private HttpRequest(@NonNull HttpMethod method, @NonNull String url, @Nullable ByteArrayHttpBody body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public static class Builder {

        /**
         * GET is the default, so a request needs setHttpMethod only to use POST.
         */
        @NonNull
        private HttpMethod method = HttpMethod.GET;
        @Nullable
        private String url;
        @Nullable
        private ByteArrayHttpBody body;

        @NonNull
        public Builder setHttpMethod(@NonNull HttpMethod method) {
            this.method = method;
            return this;
        }

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder setBody(@Nullable ByteArrayHttpBody body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequest build() {
            // The URL is the only required value; a null body is allowed and passed on as is.
            if (url == null) {
                throw new IllegalArgumentException("url should be set!");
            }
            return new HttpRequest(method, url, body);
        }
    }
}
