/*
 * Bridges four MediaPlayer callbacks to the backend-neutral VideoPlayer.Listener and drops the
 * MediaPlayer argument. The VAST player therefore sees the same size, completion, error and
 * prepared events from this backend as from the other one.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;

/**
 * Passes the {@link MediaPlayer} callbacks on to a {@link VideoPlayer.Listener}.
 */
class MediaPlayerListenerAdapter implements MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    @NonNull
    private final VideoPlayer.Listener listener;

    MediaPlayerListenerAdapter(@NonNull final VideoPlayer.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        listener.onVideoSizeChanged(width, height);
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        listener.onPlaybackCompleted();
    }

    /**
     * The error is handled here, so MediaPlayer doesn't also report a completion.
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Only the extra code goes into the wrapped error; the what code is not passed on.
        listener.onError(new PlaybackException(new MediaPlayerError(extra)));
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // The caller waits for this event before calling start, as VideoPlayer expects.
        listener.onVideoPrepared();
    }
}
