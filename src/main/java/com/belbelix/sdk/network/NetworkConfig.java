package com.belbelix.sdk.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Where the ad server is. Its base URL is a setting the host app gives with
 * {@link #setBaseUrl(String)}; the handshake then gives the ad endpoint of each ad unit.
 * <ul>
 * <li>{@code POST <base>/handshake/<adUnitId>}</li>
 * <li>{@code POST <base>/impression/<adUnitId>}</li>
 * <li>{@code POST <base>/report/<adUnitId>}</li>
 * <li>{@code POST <base>/video/<adUnitId>}</li>
 * </ul>
 * Bodies and answers are JSON.
 */
public final class NetworkConfig {

    @Nullable
    private static volatile String baseUrl;

    private NetworkConfig() {
    }

    /**
     * @param url the ad server, such as {@code http://127.0.0.1:8080}; null stops all calls.
     */
    public static void setBaseUrl(@Nullable String url) {
        baseUrl = url == null || !url.endsWith("/") ? url : url.substring(0, url.length() - 1);
    }

    @Nullable
    public static String getHandshake(@NonNull String adUnitId) {
        return build("handshake", adUnitId);
    }

    @Nullable
    public static String getImpression(@NonNull String adUnitId) {
        return build("impression", adUnitId);
    }

    @Nullable
    public static String getExternalReport(@NonNull String adUnitId) {
        return build("report", adUnitId);
    }

    /**
     * Where a video ad's completion is reported.
     */
    @Nullable
    public static String getVideoReport(@NonNull String adUnitId) {
        return build("video", adUnitId);
    }

    @Nullable
    private static String build(@NonNull String path, @NonNull String adUnitId) {
        final String base = baseUrl;
        // Uri.encode keeps the ID in one path segment; for example "a/b" becomes "a%2Fb".
        return base == null ? null : base + "/" + path + "/" + Uri.encode(adUnitId);
    }

    /**
     * POSTs the JSON to the ad server.
     *
     * @return the body of a 2xx answer.
     * @throws ServerException without a URL, IOException for any other status.
     */
    @NonNull
    static String postJson(@NonNull HttpClient httpClient, @Nullable String url, @NonNull JSONObject body)
            throws IOException {
        if (url == null) {
            // A ServerException, because resending without a URL can't succeed.
            throw new ServerException("The ad server's base URL is not set");
        }
        final HttpResponse<String> response = httpClient.execute(new HttpRequest.Builder()
                .setHttpMethod(HttpMethod.POST)
                .setUrl(url)
                .setBody(new ByteArrayHttpBody(body.toString(), "application/json"))
                .build());
        // 3xx answers only get here from a client that doesn't follow redirects, and they count as
        // failures.
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            throw new IOException("Received status [" + response.getStatusCode() + "] from [" + url + "]");
        }
        final String content = response.getContent();
        // A missing body is returned as "" so callers never get null.
        return content == null ? "" : content;
    }
}
