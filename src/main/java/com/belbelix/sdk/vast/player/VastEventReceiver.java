/*
 * Carries ad lifecycle events between components through the EventManager. Each static send method
 * puts an event name into a Bundle and publishes it under one fixed action, and a subscribed
 * receiver maps that name back to the matching Callback method. At most one receiver is subscribed
 * at a time, held in a static field. Call subscribe before events are sent, or they do not reach
 * the callback; unsubscribe frees the slot for a new subscription.
 */
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.EventSubscriber;

import java.util.Collections;

public class VastEventReceiver implements EventSubscriber {

    @NonNull
    private static final String ACTION_NATIVE_AD_VAST_EVENTS = "com.belbelix.sdk.vast.player.action.VAST_EVENTS";

    @NonNull
    private static final String EXTRA_EVENT_TYPE = "com.belbelix.sdk.vast.player.extra.EVENT_TYPE";

    /**
     * Shared by subscribe and unsubscribe; it is non-null exactly while a receiver is registered
     * with the EventManager.
     */
    @Nullable
    private static VastEventReceiver instance;

    @NonNull
    private final Callback callback;

    /**
     * Callback to be notified of related events.
     */
    public interface Callback {

        /**
         * User clicked the ad
         */
        void clicked();

        /**
         * Playback of ad's video completed
         */
        void completed();

        /**
         * Playback of ad's video started
         */
        void started();

        /**
         * Things finished and ad can be closed
         */
        void closed();

        /**
         * Error during ad execution
         */
        void error();

    }

    @VisibleForTesting
    VastEventReceiver(@NonNull final Callback callback) {
        this.callback = callback;
    }

    public static void sendClicked(@NonNull final Context context) {
        sendEvent(context, "clicked");
    }

    public static void sendClosed(@NonNull final Context context) {
        sendEvent(context, "closed");
    }

    public static void sendCompleted(@NonNull final Context context) {
        sendEvent(context, "completed");
    }

    public static void sendError(@NonNull final Context context) {
        sendEvent(context, "error");
    }

    /**
     * The event names written here must match the string cases in onReceive; a name with no
     * matching case reaches the default branch and is only logged.
     */
    private static void sendEvent(@NonNull final Context context, @NonNull final String event) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EVENT_TYPE, event);
        EventManager.getInstance().publish(context, ACTION_NATIVE_AD_VAST_EVENTS, bundle);
    }

    public static void sendStarted(@NonNull final Context context) {
        sendEvent(context, "started");
    }

    /**
     * A second call while a receiver is subscribed returns early, so the new callback is ignored
     * until unsubscribe is called.
     */
    @UiThread
    public static void subscribe(@NonNull final Callback callback) {
        if (instance != null) {
            return;
        }
        instance = new VastEventReceiver(callback);
        EventManager.getInstance().subscribe(instance, Collections.singletonList(ACTION_NATIVE_AD_VAST_EVENTS));
    }

    @UiThread
    public static void unsubscribe() {
        if (instance == null) {
            return;
        }
        EventManager.getInstance().unsubscribe(instance);
        instance = null;
    }

    @Override
    public void onReceive(@NonNull final Context context,
                          @Nullable final String action,
                          @Nullable final Bundle extras) {
        // Messages without an action or extras are dropped with a debug log rather than passed to
        // the callback.
        if (action == null || extras == null) {
            Logger.debug("NativeVastEventReceiver received empty message");
            return;
        }
        final String eventType = extras.getString(EXTRA_EVENT_TYPE);
        // This check must come before the switch, because switching on a null String throws a
        // NullPointerException.
        if (eventType == null) {
            Logger.debug("NativeVastEventReceiver received empty event type");
            return;
        }
        // For example, sendCompleted publishes the name "completed", which lands in the completed
        // case and calls callback.completed().
        switch (eventType) {
            case "clicked":
                callback.clicked();
                break;

            case "completed":
                callback.completed();
                break;

            case "started":
                callback.started();
                break;

            case "closed":
                callback.closed();
                break;

            case "error":
                callback.error();
                break;

            default:
                Logger.error("Unknown event [" + eventType + "]");
                break;
        }
    }

}
