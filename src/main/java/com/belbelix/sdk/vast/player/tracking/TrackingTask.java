/*
 * Sends the GET requests for one batch of tracking events. The Builder resolves each non-empty
 * tracking URL through VastMacroUrl using the error code, play-head position and media URL it was
 * given, and build returns null when no URL is left. run then requests the resolved URLs one after
 * another on whatever thread executes the task.
 */
package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.vast.domain.VastMacroUrl;
import com.belbelix.sdk.vast.domain.VastTrackingModel;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TrackingTask implements Runnable {

    //region Fields

    @NonNull
    @VisibleForTesting
    final List<String> urls;

    @NonNull
    private final HttpClient httpClient;

    //endregion

    //region Initialization

    private TrackingTask(@NonNull HttpClient httpClient, @NonNull List<String> urls) {
        this.httpClient = httpClient;
        this.urls = urls;
    }

    //region Runnable

    @Override
    public void run() {
        // Requests go out in list order; an IOException on one URL is logged and the loop moves
        // on, so one failed ping does not stop the rest.
        for (String url : urls) {
            try {
                VASTLog.d("Trying to track event: url [" + url + "]");

                final HttpRequest trackingRequest = new HttpRequest.Builder()
                        .setHttpMethod(HttpMethod.GET)
                        .setUrl(url)
                        .build();

                // The request is executed inside this log argument, and the response is read only
                // for its status code.
                VASTLog.d("Tracking event: url [" + url + "], statusCode ["
                        + httpClient.execute(trackingRequest).getStatusCode() + "]");
            } catch (IOException exception) {
                VASTLog.d("Failed to track event: url: [" + url + "], reason [" + exception.getMessage() + "]");

            }
        }
    }

    //endregion

    //endregion

    //region Nested Types

    static class Builder {

        @Nullable
        private Long position;

        @Nullable
        private String mediaUrl;

        @Nullable
        private List<VastTrackingModel> events;

        @Nullable
        private Integer errorCode;

        @NonNull
        Builder setPosition(@Nullable Long position) {
            this.position = position;
            return this;
        }

        @NonNull
        Builder setMediaUrl(@NonNull String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        Builder setEvents(@NonNull List<VastTrackingModel> events) {
            this.events = Collections.unmodifiableList(events);
            return this;
        }

        @NonNull
        Builder setErrorCode(@Nullable Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        @Nullable
        TrackingTask build(@NonNull HttpClient httpClient) {
            // A null or empty event list yields no task.
            if (events == null || events.isEmpty()) {
                return null;
            }

            final List<String> urls = new ArrayList<>();
            for (VastTrackingModel vastTrackModel : events) {
                final String url = vastTrackModel.url;

                // Trackings with a null or empty URL are skipped rather than failing the whole
                // batch.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                // Macros in each URL are filled from the error code, position and media URL set on
                // this builder.
                final String modifiedUri = VastMacroUrl.from(url)
                        .withErrorCode(errorCode)
                        .withContentPlayHead(position)
                        .withAssetUri(mediaUrl)
                        .withErrorCode(errorCode)
                        .apply();

                urls.add(modifiedUri);
            }

            // Null here tells the caller to schedule nothing.
            if (urls.isEmpty()) {
                return null;
            }

            return new TrackingTask(httpClient, urls);
        }
    }
    //endregion
}
