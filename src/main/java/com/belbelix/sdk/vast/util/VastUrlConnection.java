package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the VAST URLs that are read whole: wrapper tags and error pixels.
 */
public final class VastUrlConnection {

    /**
     * Applies to connecting and to each read separately, so a slow body can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private VastUrlConnection() {
    }

    /**
     * GETs the URL, following redirects.
     *
     * @return the body of a 2xx answer; the caller closes it.
     * @throws IOException when the URL can't be reached or answers with another status.
     */
    @NonNull
    public static InputStream openStream(@NonNull final String url) throws IOException {
        final URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // Non-HTTP URLs skip the status check and are read as they are.
        if (connection instanceof HttpURLConnection) {
            final HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setInstanceFollowRedirects(true);
            // This call sends the request, so the timeouts and the redirect setting must come
            // before it.
            final int statusCode = httpConnection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                // No stream goes to the caller here, so the connection is released before
                // throwing.
                httpConnection.disconnect();
                throw new IOException("Received status [" + statusCode + "] from [" + url + "]");
            }
        }
        return connection.getInputStream();
    }
}
