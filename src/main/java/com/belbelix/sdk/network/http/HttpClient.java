/*
 * Opens an HttpURLConnection for each request and sets redirects, timeouts and the method. Any
 * body is streamed with a fixed length, then the status is read and the body stream goes to a
 * ResponseContentFactory, which turns it into the response's content. Stream and connection are
 * closed in finally blocks, whether the factory succeeds or throws.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs {@link HttpRequest}s over HttpURLConnection. Every status comes back as a response; only
 * transport failures throw.
 */
public class HttpClient {

    /**
     * Used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    @NonNull
    private static final ResponseContentFactory<String> STRING_CONTENT = new ResponseContentFactory<String>() {
        @NonNull
        @Override
        public ResponseContent<String> create(int statusCode, @NonNull InputStream body) throws IOException {
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads is still decoded whole.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = body.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            final String content = out.toString("UTF-8");
            return new ResponseContent<String>() {
                @NonNull
                @Override
                public String getContent() {
                    return content;
                }
            };
        }
    };

    private final boolean followRedirects;

    /**
     * A client that follows redirects.
     */
    public HttpClient() {
        this(true);
    }

    /**
     * @param followRedirects false to get 3xx responses back instead of their targets.
     */
    public HttpClient(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    /**
     * @return the response with the body as a String.
     */
    @NonNull
    public HttpResponse<String> execute(@NonNull HttpRequest request) throws IOException {
        return execute(request, STRING_CONTENT);
    }

    @NonNull
    public <T> HttpResponse<T> execute(@NonNull HttpRequest request, @NonNull ResponseContentFactory<T> factory)
            throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(request.method.name());
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.body.contentType);
                // The body length is known up front, so the request goes out with a Content-Length
                // and the connection does not buffer it again.
                connection.setFixedLengthStreamingMode(request.body.content.length);
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.body.content);
                } finally {
                    out.close();
                }
            }
            final int statusCode = connection.getResponseCode();
            // From 400 up, HttpURLConnection gives the body only through getErrorStream, and
            // getInputStream would throw instead. getErrorStream may return null when there is no
            // body.
            InputStream body = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body == null) {
                // A missing body becomes an empty stream so the factory always gets one; with
                // STRING_CONTENT that yields "".
                body = new ByteArrayInputStream(new byte[0]);
            }
            try {
                final ResponseContent<T> content = factory.create(statusCode, body);
                // The factory reads the content here, before the finally blocks close the stream
                // and disconnect.
                return new HttpResponse<>(statusCode, connection.getHeaderFields(), content.getContent());
            } finally {
                body.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
