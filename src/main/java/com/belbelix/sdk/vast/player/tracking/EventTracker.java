/*
 * Turns player events into tracking pings: each public event method asks the TrackerStorage for
 * the unsent trackings stored under a fixed event-type key, and the private track methods wrap the
 * result in a TrackingTask that runs on the executor. Methods that take position and duration let
 * the storage filter trackings by their trigger time, while the icon, companion and error methods
 * fetch by type alone. The storage skips trackings already marked as tracked and marks each one it
 * returns, so repeated calls such as progress on every tick send only what has newly become due.
 * The Builder needs a VastModel with a non-empty media URL, an executor and an HTTP client;
 * buildDefault supplies the last two and seeds the storage with the model's trackings.
 */
package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.domain.VastTrackingModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects VAST events and perform a tracking under the hood (via {@link TrackerStorage}
 */
public class EventTracker {

    /**
     * Holds the per-tracking tracked flags that stop a tracking from being sent twice; its collect
     * methods are synchronized, so two concurrent event calls cannot both collect the same
     * tracking.
     */
    @NonNull
    private final TrackerStorage trackerStorage;

    @NonNull
    private final HttpClient httpClient;

    /**
     * Runs each TrackingTask off the caller's thread, so event methods return before any HTTP
     * request is made.
     */
    @NonNull
    private final ExecutorService executorService;

    /**
     * Non-empty media URL taken from the VastModel by the Builder; every task gets it as the asset
     * URI for macro substitution.
     */
    @NonNull
    private final String mediaUrl;

    //region creating

    /**
     * Instantiation is done only via {@link Builder}.
     */
    private EventTracker(@NonNull TrackerStorage trackerStorage, @NonNull HttpClient httpClient,
                         @NonNull ExecutorService executorService, @NonNull String mediaUrl) {
        this.trackerStorage = trackerStorage;
        this.httpClient = httpClient;
        this.executorService = executorService;
        this.mediaUrl = mediaUrl;
    }

    /**
     * Returns null whenever Builder.build does, for example when the model has no media model or
     * an empty media URL; each call creates its own cached thread pool and HttpClient.
     */
    @Nullable
    public static EventTracker buildDefault(@NonNull VastModel vastModel) {
        return new EventTracker.Builder()
                .setExecutorService(Executors.newCachedThreadPool())
                .setHttpClient(new HttpClient())
                .setVastModel(vastModel)
                .setTrackerStorage(new TrackerStorage.Builder()
                        .setTrackingModels(vastModel.trackings))
                .build();
    }

    //endregion

    //region quartile events

    public void start(long position, long duration) {
        // Like the other position-based events, the position is used twice: by the storage to
        // decide which trackings are due, and, boxed to Long, as the play-head value substituted
        // into the URLs.
        track(trackerStorage.collectTrackings(8, position, duration), position);
    }

    public void firstQuartile(long position, long duration) {
        track(trackerStorage.collectTrackings(9, position, duration), position);
    }

    public void midPoint(long position, long duration) {
        track(trackerStorage.collectTrackings(10, position, duration), position);
    }

    public void thirdQuartile(long position, long duration) {
        track(trackerStorage.collectTrackings(11, position, duration), position);
    }

    public void complete(long position, long duration) {
        track(trackerStorage.collectTrackings(12, position, duration), position);
    }

    //endregion

    //region other events

    public void error(@NonNull Integer errorCode) {
        // Fetches by type alone with timing ignored, and the Integer argument selects the overload
        // that carries an error code instead of a position into the URL macros.
        track(trackerStorage.getTrackings(1), errorCode);
    }

    public void progress(long position, long duration) {
        track(trackerStorage.collectTrackings(17, position, duration), position);
    }

    public void impression(long position, long duration) {
        track(trackerStorage.collectTrackings(2, position, duration), position);
    }

    public void creativeView(long position, long duration) {
        track(trackerStorage.collectTrackings(7, position, duration), position);
    }

    /**
     * Icon and companion events carry no position, so neither time filtering nor play-head
     * substitution applies to them.
     */
    public void companionImpression() {
        track(trackerStorage.getTrackings(19));
    }

    public void companionClick() {
        track(trackerStorage.getTrackings(6));
    }

    public void pause(long position, long duration) {
        track(trackerStorage.collectTrackings(13, position, duration), position);
    }

    public void resume(long position, long duration) {
        track(trackerStorage.collectTrackings(14, position, duration), position);
    }

    public void mute(long position, long duration) {
        track(trackerStorage.collectTrackings(22, position, duration), position);
    }

    public void unmute(long position, long duration) {
        track(trackerStorage.collectTrackings(23, position, duration), position);
    }

    public void click(long position, long duration) {
        track(trackerStorage.collectTrackings(3, position, duration), position);
    }

    public void skip(long position, long duration) {
        track(trackerStorage.collectTrackings(18, position, duration), position);
    }

    public void close(long position, long duration) {
        track(trackerStorage.collectTrackings(15, position, duration), position);
    }

    public void closeLinear(long position, long duration) {
        track(trackerStorage.collectTrackings(16, position, duration), position);
    }

    public void collapse(long position, long duration) {
        track(trackerStorage.collectTrackings(21, position, duration), position);
    }

    public void iconImpression() {
        track(trackerStorage.getTrackings(4));
    }

    public void iconClick() {
        track(trackerStorage.getTrackings(5));
    }

    public void acceptInvitation(long position, long duration) {
        track(trackerStorage.collectTrackings(20, position, duration), position);
    }

    //endregion

    //region private implementation

    private void track(@Nullable List<VastTrackingModel> trackings) {
        // The three narrower overloads pass null for whichever of position and error code they
        // lack.
        track(trackings, null, null);
    }

    private void track(@Nullable List<VastTrackingModel> trackings, @Nullable Integer errorCode) {
        track(trackings, null, errorCode);
    }

    private void track(@Nullable List<VastTrackingModel> trackings, @Nullable Long position) {
        track(trackings, position, null);
    }

    private void track(@Nullable List<VastTrackingModel> trackings,
                       @Nullable Long position,
                       @Nullable Integer errorCode) {

        // null-safe check also covers the case when size is 0
        if (trackings == null || trackings.isEmpty()) {
            // The storage returns null for a type absent from the model, and an empty list when
            // every tracking of that type was already sent or is not yet due; either way nothing
            // is scheduled.
            return;
        }

        final TrackingTask trackingTask = new TrackingTask.Builder()
                .setEvents(trackings)
                .setMediaUrl(mediaUrl)
                .setErrorCode(errorCode)
                .setPosition(position)
                .build(httpClient);

        // build returns null when every collected tracking has an empty URL, leaving nothing to
        // request.
        if (trackingTask == null) {
            return;
        }

        // The returned Future is ignored; request failures are only logged inside the task.
        executorService.submit(trackingTask);
    }

    //endregion

    //region nested types

    public static class Builder {

        @Nullable
        private VastModel vastModel;

        @Nullable
        private ExecutorService executorService;

        @Nullable
        private HttpClient httpClient;

        @Nullable
        private TrackerStorage.Builder trackerStorage;

        @Nullable
        public EventTracker build() {
            // A missing collaborator yields null rather than an exception.
            if (vastModel == null || executorService == null || httpClient == null) {
                return null;
            }

            // With no media model or an empty media URL no tracker is built, since the URL is
            // passed to every task for asset-URI substitution.
            final String mediaUrl = vastModel.mediaModel == null ? null : vastModel.mediaModel.mediaUrl;
            if (TextUtils.isEmpty(mediaUrl)) {
                return null;
            }

            // Without tracking models the storage is empty, so every event method finds nothing to
            // send.
            if (trackerStorage == null) {
                trackerStorage = new TrackerStorage.Builder();
            }

            // The storage is built here, so models set on the storage builder after this call do
            // not reach this tracker.
            return new EventTracker(
                    trackerStorage.build(),
                    httpClient,
                    executorService,
                    mediaUrl
            );
        }


        @NonNull
        public Builder setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return this;
        }

        @NonNull
        public Builder setExecutorService(@Nullable ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        @NonNull
        public Builder setHttpClient(@Nullable HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }


        @NonNull
        public Builder setTrackerStorage(@Nullable TrackerStorage.Builder trackerStorage) {
            this.trackerStorage = trackerStorage;
            return this;
        }
    }

    //endregion

}
