package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogEventsSender {

    @NonNull
    private final HttpClient httpClient;
    @NonNull
    private final String endpoint;

    LogEventsSender(@NonNull HttpClient httpClient, @NonNull String endpoint) {
        this.httpClient = httpClient;
        this.endpoint = endpoint;
    }

    /**
     * Retrieve a {@link JSONArray} out of a {@link List} of {@link LogEvent}s.
     * <p>
     * Note: converting a {@link LogEvent} into a {@link JSONObject} may fail.
     * Therefore this {@link LogEvent} will not get represented in the {@link JSONArray}.
     *
     * @return The {@link JSONArray} that represents the {@link List} of {@link LogEvent}s.
     **/
    @NonNull
    private static JSONArray asJson(@NonNull List<LogEvent> events) {
        // Events whose conversion returns null are left out, so the array can be shorter than the
        // list.
        final JSONArray jsonArray = new JSONArray();

        for (final LogEvent event : events) {
            final JSONObject json = event.toJsonObj();
            if (json != null) {
                jsonArray.put(json);
            }
        }

        return jsonArray;
    }

    void send(@NonNull final List<LogEvent> events) {
        // An empty batch makes no request.
        if (events.isEmpty()) {
            return;
        }

        try {
            // The batch is posted as one JSON array. On an IOException it is discarded, with no
            // retry.
            httpClient.execute(
                    new HttpRequest.Builder()
                            .setHttpMethod(HttpMethod.POST)
                            .setUrl(endpoint)
                            .setBody(new ByteArrayHttpBody(
                                    asJson(events).toString(),
                                    "application/json"))
                            .build());
        } catch (IOException ignore) {}
    }
}
