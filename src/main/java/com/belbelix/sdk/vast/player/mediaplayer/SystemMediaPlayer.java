/*
 * Adapts the platform MediaPlayer to the VideoPlayer interface, forwarding most calls directly. It
 * keeps the last volume and listener itself: the volume so getVolume can report it, and the
 * listener so setVideoUri can deliver data-source errors to it. Callbacks from the platform player
 * reach the listener through one MediaPlayerListenerAdapter, registered for four events.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;

import java.io.IOException;

/**
 * Media player implementation using {@link android.media.MediaPlayer}
 */
final class SystemMediaPlayer implements VideoPlayer {

    @NonNull
    private final Context context;
    @NonNull
    private final MediaPlayer mediaPlayer;

    /**
     * Starts at 1f, full volume, because MediaPlayer offers no volume getter; only setVolume
     * changes it.
     */
    private float volume = 1f;
    @Nullable
    private VideoPlayer.Listener listener;

    /**
     * @param context     to be used
     * @param mediaPlayer instance to be wrapped
     */
    SystemMediaPlayer(@NonNull Context context,
                      @NonNull MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Asynchronous: readiness is signalled later through the prepared callback registered in
     * setListener.
     */
    @Override
    public void prepare() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mediaPlayer.release();
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(long timeMs) {
        // The platform seek takes int milliseconds, so the position is narrowed; values above
        // Integer.MAX_VALUE do not keep their value.
        mediaPlayer.seekTo((int) timeMs);
    }

    /**
     * Should run before setVideoUri, since that method reports failures only to a listener already
     * stored here.
     */
    @Override
    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
        final MediaPlayerListenerAdapter playerListenerAdapter = new MediaPlayerListenerAdapter(listener);
        mediaPlayer.setOnVideoSizeChangedListener(playerListenerAdapter);
        mediaPlayer.setOnCompletionListener(playerListenerAdapter);
        mediaPlayer.setOnErrorListener(playerListenerAdapter);
        mediaPlayer.setOnPreparedListener(playerListenerAdapter);
    }

    @Override
    public void setSurface(@Nullable Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVideoUri(@NonNull Uri uri) {
        // An IOException is not thrown to the caller. It becomes a PlaybackException with code
        // -1003, which MediaPlayerError maps to type 0, and it is dropped if no listener is set.
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            final MediaPlayerError error = new MediaPlayerError(-1003);
            if (listener != null) listener.onError(new PlaybackException(error));
        }
    }

    @Override
    public void setVolume(float volume) {
        // The same value goes to both channels; for example, 0.5f sets left and right to 0.5.
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

}
