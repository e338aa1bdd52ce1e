package com.belbelix.sdk.video.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastEventReceiver;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.video.VideoAdPlayerViewFactory;
import com.belbelix.sdk.video.vpaid.VpaidVideoAdPlayerViewFactory;

/**
 * Shows a video ad fullscreen: a VAST player, or the VPAID player for a VPAID creative. The
 * player's events go back to the {@link Callback} given to {@link #start} through
 * {@link VastEventReceiver}, on the UI thread. Declare it in the app's manifest.
 */
public class VastActivity extends Activity implements VideoAdPlayerViewListener {

    /**
     * The extras are prefixed with the package so they can't clash with other extras in the
     * intent.
     */
    @NonNull
    private static final String EXTRA_VAST_MODEL = "com.belbelix.sdk.video.vast.extra.VAST_MODEL";
    @NonNull
    private static final String EXTRA_CLOSABLE = "com.belbelix.sdk.video.vast.extra.CLOSABLE";

    /**
     * What the ad tells the adapter that showed it.
     */
    public interface Callback {

        void onCompleted();

        void onClick();

        void onError();

        void onClosed();

        void onStarted();
    }

    @Nullable
    private VideoPlayerViewProxy<VideoAdPlayerViewListener> playerView;
    /**
     * Read from the intent and false when the extra is absent, so back is then ignored.
     */
    private boolean closable;
    /**
     * Set once closed or error was sent, so that the ad ends once.
     */
    private boolean ended;

    /**
     * Shows the ad; its events go to the callback until it is closed or fails.
     *
     * @param closable true to let the user close a VAST ad before its end.
     */
    public static void start(@NonNull final Context context,
                             @Nullable final VastModel vastModel,
                             final boolean closable,
                             @NonNull final Callback callback) {
        // Any earlier subscriber is dropped before this callback subscribes, so the events of this
        // show go to this callback.
        VastEventReceiver.unsubscribe();
        VastEventReceiver.subscribe(new CallbackRelay(callback));

        // A null model is passed on as is; onCreate then reports an error and finishes.
        final Intent intent = new Intent(context, VastActivity.class)
                .putExtra(EXTRA_VAST_MODEL, vastModel)
                .putExtra(EXTRA_CLOSABLE, closable);
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // or the platform refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final VastModel vastModel = getIntent().getParcelableExtra(EXTRA_VAST_MODEL);
        closable = getIntent().getBooleanExtra(EXTRA_CLOSABLE, false);
        if (vastModel != null) {
            playerView = new VideoAdPlayerViewFactory()
                    .setPlayerViewFactory(new VastVideoAdPlayerViewFactory())
                    .setPlayerViewFactory(new VpaidVideoAdPlayerViewFactory())
                    .createVideoPlayerView(this, vastModel, closable);
        }
        // Covers both a missing model and a model no factory can play. The callback hears an error
        // and the activity finishes without content.
        if (playerView == null) {
            Logger.error("[Belbelix] VAST ad can't be played");
            onError();
            return;
        }
        playerView.setListener(this);
        setContentView(playerView.getPlayerView());
    }

    @Override
    public void onBackPressed() {
        // A non-closable ad ignores back. A back press skips the view's close tracking, which only
        // runs for the X button.
        if (closable) {
            onClosed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Detached so the player's late events don't reach this destroyed activity.
            playerView.setListener(null);
        }
        // An activity that goes away without a close or an error, for example one destroyed by the
        // system, still reports closed, so the receiver learns the ad ended.
        if (!ended) {
            ended = true;
            VastEventReceiver.sendClosed(this);
        }
    }

    @Override
    public void onStarted() {
        VastEventReceiver.sendStarted(this);
    }

    @Override
    public void onClick() {
        VastEventReceiver.sendClicked(this);
    }

    @Override
    public void onCompleted() {
        VastEventReceiver.sendCompleted(this);
    }

    @Override
    public void onClosed() {
        // ended makes closed and error exclusive: only the first one is sent. finish runs either
        // way.
        if (!ended) {
            ended = true;
            VastEventReceiver.sendClosed(this);
        }
        finish();
    }

    @Override
    public void onError() {
        if (!ended) {
            ended = true;
            VastEventReceiver.sendError(this);
        }
        finish();
    }

    /**
     * Brings the events of {@link VastEventReceiver} (which arrive on its own thread) to the UI
     * thread, and stops listening once the ad ended.
     */
    private static class CallbackRelay implements VastEventReceiver.Callback {

        @NonNull
        private final Handler uiHandler = new Handler(Looper.getMainLooper());
        @NonNull
        private final Callback callback;

        private CallbackRelay(@NonNull final Callback callback) {
            this.callback = callback;
        }

        @Override
        public void clicked() {
            // Posted, so the host's callback runs on the UI thread in the order the events
            // arrived.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onClick();
                }
            });
        }

        /**
         * Told at once: the video ad's listener reports the completion and brings it to the UI
         * thread itself, so it stays ahead of a close that follows.
         */
        @Override
        public void completed() {
            callback.onCompleted();
        }

        @Override
        public void started() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStarted();
                }
            });
        }

        @Override
        public void closed() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unsubscribed on the UI thread just before the callback, so no event after a
                    // close or an error reaches the host.
                    VastEventReceiver.unsubscribe();
                    callback.onClosed();
                }
            });
        }

        @Override
        public void error() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    VastEventReceiver.unsubscribe();
                    callback.onError();
                }
            });
        }
    }
}
