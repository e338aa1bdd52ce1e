/*
 * Connects media-loading results to listeners through EventManager. sendLoaded and sendError
 * publish a Bundle carrying request_url plus either cache_url or error_message. An instance
 * subscribed with getEventActions receives every such event, keeps only those whose request_url
 * equals its own requestUrl, and forwards them to its Listener. Because delivery is asynchronous,
 * listener callbacks happen later on the EventManager's dispatch thread, not on the thread that
 * called send.
 */
package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base event subscriber for vast video asset loading
 */
public class VastMediaLoadingEventSubscriber implements EventSubscriber {

    /**
     * These two strings must match the case labels in onReceive and the actions used by sendError
     * and sendLoaded. If they drift, events are either not delivered or reach only the default
     * branch.
     */
    @NonNull
    private static final List<String> EVENT_ACTIONS = Collections.unmodifiableList(
            Arrays.asList("com.belbelix.sdk.vast.action.media.load.complete",
            "com.belbelix.sdk.vast.action.media.load.error"));

    /**
     * Needed actions to be subscribed for loading success/error broadcast
     */
    @NonNull
    public static List<String> getEventActions() {
        return EVENT_ACTIONS;
    }

    /**
     * Will broadcast a video loading error
     */
    public static void sendError(@NonNull final Context context,
                                 @NonNull final String requestUrl,
                                 @Nullable final String errorMessage) {
        final Bundle extras = new Bundle();

        extras.putString("request_url", requestUrl);
        extras.putString("error_message", errorMessage);

        // publish returns at once, so the listener is called later, after EventManager's tasks
        // run.
        EventManager.getInstance().publish(context, "com.belbelix.sdk.vast.action.media.load.error", extras);
    }

    /**
     * Will broadcast that the video assets were loaded
     */
    public static void sendLoaded(@NonNull final Context context,
                                  @NonNull final String requestUrl,
                                  @NonNull final String cacheUrl) {
        final Bundle extras = new Bundle();

        extras.putString("request_url", requestUrl);
        extras.putString("cache_url", cacheUrl);

        EventManager.getInstance().publish(context, "com.belbelix.sdk.vast.action.media.load.complete", extras);
    }

    public interface Listener {
        void onLoaded(@NonNull final String requestUrl, @NonNull String cacheUrl);

        void onError(@NonNull String requestUrl, @Nullable String errorMessage);
    }

    @NonNull
    private final String requestUrl;
    /**
     * Can be replaced or cleared at any time. While it is null, matching events are dropped
     * without any callback.
     */
    @Nullable
    private Listener listener;

    public VastMediaLoadingEventSubscriber(@NonNull final String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onReceive(@NonNull final Context context,
                          @Nullable final String action,
                          @Nullable final Bundle data) {
        // A null action or a missing Bundle cannot be routed, so it is only logged.
        if (action == null || data == null) {
            VASTLog.d("VastMediaLoadingEventSubscriber received empty message");
            return;
        }

        switch (action) {
            case "com.belbelix.sdk.vast.action.media.load.complete": {
                if (listener != null) {
                    final String requestUrl = data.getString("request_url");
                    // equals returns false for a null value, so an event without request_url is
                    // ignored. Events for other URLs are ignored too.
                    if (this.requestUrl.equals(requestUrl)) {
                        final String cachedUrl = data.getString("cache_url");

                        VASTLog.d("Vast media cached. Cache Url: " + cachedUrl);

                        // A completion event with no cache_url becomes an onError call. Each
                        // matching event therefore still produces exactly one listener callback.
                        if (cachedUrl == null) {
                            VASTLog.d("Vast media cache url is null. Request Url: " + requestUrl);
                            listener.onError(requestUrl, "cache url is null");
                            // This break leaves the switch, so onLoaded is not called.
                            break;
                        }

                        listener.onLoaded(requestUrl, cachedUrl);
                    }
                }

                break;
            }

            case "com.belbelix.sdk.vast.action.media.load.error": {
                if (listener != null) {
                    final String requestUrl = data.getString("request_url");
                    if (this.requestUrl.equals(requestUrl)) {
                        final String error = data.getString("error_message");

                        VASTLog.d("Vast media failed to cache. Request Url: " + requestUrl);

                        // The error can be null, because sendError accepts a null message.
                        listener.onError(requestUrl, error);
                    }
                }

                break;
            }

            // Reached only for actions outside EVENT_ACTIONS, for example if this instance was
            // subscribed to extra actions.
            default:
                VASTLog.d("VastMediaLoadingEventSubscriber Unknown action [" + action + "]");
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
}
