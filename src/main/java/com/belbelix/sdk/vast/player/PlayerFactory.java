/*
 * Builds a VideoPlayer by trying the ExoPlayer-based factory first and falling back to the
 * MediaPlayer-based factory when that returns null, then wraps the result in a decorator. The
 * decorator forwards each playback call unchanged to the wrapped player. Only setListener differs:
 * it wraps the caller's listener so each callback is posted to a main-thread Handler instead of
 * running on whatever thread the underlying player reports from. The factory keeps only the
 * application context and hands it to each new player.
 */
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.exoplayer.BelbelixExoPlayerFactory;
import com.belbelix.sdk.vast.player.mediaplayer.MediaPlayerFactory;
import com.belbelix.sdk.vast.util.VASTLog;

/**
 * Factory for {@link VideoPlayer} instances
 *
 * @see BelbelixExoPlayerFactory
 * @see MediaPlayerFactory
 */
class PlayerFactory {

    @NonNull
    private final Context context;

    /**
     * A null from the ExoPlayer factory is the only signal used to fall back; any non-null player
     * is returned as is and the MediaPlayer path is not tried.
     */
    @NonNull
    private static VideoPlayer createPlayerInternal(@NonNull final Context context) {
        final VideoPlayer player = BelbelixExoPlayerFactory.newInstance(context);
        if (player != null) {
            VASTLog.d("Proceeding with [ExoPlayer]");
            return player;
        } else {
            VASTLog.d("[ExoPlayer] is not available. Proceeding with [MediaPlayer]");
            return MediaPlayerFactory.newInstance(context);
        }
    }

    /**
     * Constructor.
     *
     * @param context application context
     */
    PlayerFactory(@NonNull Context context) {
        // Stores the application context rather than the given one, so a factory that lives longer
        // than a short-lived context such as an Activity does not keep that context reachable.
        this.context = context.getApplicationContext();
    }

    /**
     * Use internal factories to create a new instance of {@link VideoPlayer}.
     *
     * @return a new instance of {@link VideoPlayer}.
     */
    @NonNull
    VideoPlayer createDecoratedPlayer() {
        // Each call creates a fresh underlying player and a fresh decorator; nothing is cached or
        // shared between calls.
        return new PlayerDecorator(createPlayerInternal(context));
    }

    private static class PlayerDecorator implements VideoPlayer {

        @NonNull
        private final VideoPlayer decorated;

        private PlayerDecorator(@NonNull final VideoPlayer decorated) {
            this.decorated = decorated;
        }

        @Override
        public long getCurrentPosition() {
            return decorated.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return decorated.getDuration();
        }

        @Override
        public float getVolume() {
            return decorated.getVolume();
        }

        @Override
        public void pause() {
            decorated.pause();
        }

        @Override
        public void prepare() {
            decorated.prepare();
        }

        @Override
        public void release() {
            decorated.release();
        }

        @Override
        public void reset() {
            decorated.reset();
        }

        @Override
        public void seekTo(long milliseconds) {
            decorated.seekTo(milliseconds);
        }

        @Override
        public void setListener(@NonNull final Listener listener) {
            // A new main-looper Handler is created on each call, and the caller's listener is
            // never handed to the underlying player directly, so its callbacks arrive on the main
            // thread.
            decorated.setListener(new UiThreadPlayerListener(listener, new Handler(Looper.getMainLooper())));
        }

        @Override
        public void setSurface(@Nullable final Surface surface) {
            decorated.setSurface(surface);
        }

        @Override
        public void setVideoUri(@NonNull final Uri videoPath) {
            decorated.setVideoUri(videoPath);
        }

        @Override
        public void setVolume(@FloatRange(from = 0, to = 1) final float volume) {
            decorated.setVolume(volume);
        }

        @Override
        public void start() {
            decorated.start();
        }

        /**
         * Turns each callback into a Runnable posted to the UI handler, so delivery is deferred.
         * The callback returns at once, and the caller's listener runs later on the main thread,
         * in the order the events were posted.
         */
        private static class UiThreadPlayerListener implements Listener {

            @NonNull
            private final Listener decorated;
            @NonNull
            private final Handler uiHandler;

            private UiThreadPlayerListener(@NonNull final Listener decorated,
                                             @NonNull final Handler uiHandler) {
                this.decorated = decorated;
                this.uiHandler = uiHandler;
            }

            @Override
            public void onError(@NonNull final PlaybackException exception) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decorated.onError(exception);
                    }
                });
            }

            @Override
            public void onPlaybackCompleted() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decorated.onPlaybackCompleted();
                    }
                });
            }

            @Override
            public void onVideoPrepared() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decorated.onVideoPrepared();
                    }
                });
            }

            /**
             * The width and height are captured by the posted Runnable, so the listener sees the
             * values from the moment of the event even though it runs later.
             */
            @Override
            public void onVideoSizeChanged(final int width, final int height) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decorated.onVideoSizeChanged(width, height);
                    }
                });
            }
        }

    }
}
