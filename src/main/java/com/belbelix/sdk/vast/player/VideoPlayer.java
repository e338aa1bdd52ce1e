package com.belbelix.sdk.vast.player;

import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

/**
 * A video backend (ExoPlayer when the app has it, else MediaPlayer) as {@link VastPlayer} drives
 * it: reset, setVideoUri, prepare, then start once the listener heard onVideoPrepared.
 */
public interface VideoPlayer {

    /**
     * Current playback position, in the same unit as seekTo and getDuration.
     */
    long getCurrentPosition();

    /**
     * @return the duration in milliseconds, once prepared.
     */
    long getDuration();

    /**
     * A fraction of full volume: 0 is silent, 1 is full.
     */
    @FloatRange(from = 0, to = 1)
    float getVolume();

    void pause();

    void prepare();

    void release();

    void reset();

    void seekTo(long milliseconds);

    void setListener(@NonNull Listener listener);

    void setSurface(@Nullable Surface surface);

    /**
     * Set after reset and before prepare, as the order above requires.
     */
    void setVideoUri(@NonNull Uri videoUri);

    void setVolume(@FloatRange(from = 0, to = 1) float volume);

    /**
     * Call only after the listener has heard onVideoPrepared.
     */
    void start();

    /**
     * What the backend reports.
     */
    interface Listener {

        void onError(@NonNull PlaybackException exception);

        void onPlaybackCompleted();

        /**
         * Playback may be started once this has fired.
         */
        void onVideoPrepared();

        void onVideoSizeChanged(int width, int height);
    }
}
