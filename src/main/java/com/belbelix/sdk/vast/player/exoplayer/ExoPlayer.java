/*
 * Adapts a SimpleExoPlayer wrapper to the SDK's VideoPlayer interface, and most methods pass
 * straight through to it. Playback needs a fixed order of calls: setVideoUri builds a media source
 * with the injected factory, prepare hands that source to the player, and start only sets
 * playWhenReady. setListener installs the adapters that translate player events into Listener
 * calls.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.VideoPlayer;

/**
 * Wrapper for ExoPlayer's video player.
 *
 */
final class ExoPlayer implements VideoPlayer {

    @NonNull
    private final SimpleExoPlayer simpleExoPlayer;

    @NonNull
    private final MediaSourceFactory mediaSourceFactory;

    /**
     * Optional variable, initialized via {@link #setVideoUri(android.net.Uri)} method.
     * Throws exception in {@link #prepare} method when it is not initialized.
     */
    @Nullable
    private Marker.MediaSource mediaSource;

    /**
     * @param simpleExoPlayer a non-null instance of {@link SimpleExoPlayer}
     * @param mediaSourceFactory a non-null instance of {@link MediaSourceFactory}
     * @see BelbelixExoPlayerFactory
     */
    ExoPlayer(@NonNull final SimpleExoPlayer simpleExoPlayer,
              @NonNull final MediaSourceFactory mediaSourceFactory) {

        this.simpleExoPlayer = simpleExoPlayer;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    @Override
    public long getCurrentPosition() {
        return this.simpleExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.simpleExoPlayer.getDuration();
    }

    @Override
    public float getVolume() {
        return this.simpleExoPlayer.getVolume();
    }

    @Override
    public void pause() {
        this.simpleExoPlayer.pause();
    }

    @Override
    public void prepare() {
        // The precondition is enforced here, so calling prepare before setVideoUri fails fast and
        // does not reach the player.
        if (this.mediaSource == null) {
            throw new IllegalStateException("MediaSource is not initialized. You need to call setVideoUri method first");
        }

        this.simpleExoPlayer.prepare(this.mediaSource);
    }

    @Override
    public void release() {
        // The player is released first, and the registered listeners are then cleared with null.
        this.simpleExoPlayer.release();
        this.simpleExoPlayer.addListener(null);
        this.simpleExoPlayer.setVideoListener(null);
    }

    @Override
    public void reset() {
        // does nothing
    }

    @Override
    public void seekTo(long positionMs) {
        this.simpleExoPlayer.seekTo(positionMs);
    }
    
    @Override
    public void setListener(@NonNull final Listener listener) {
        // Each call builds new adapters, so the once-only prepared notification starts over with a
        // fresh EventListenerAdapter.
        this.simpleExoPlayer.addListener(new EventListenerAdapter(listener));
        this.simpleExoPlayer.setVideoListener(new VideoListenerAdapter(listener));
    }
    
    @Override
    public void setSurface(@Nullable final Surface surface) {
        this.simpleExoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVideoUri(@NonNull Uri videoUri) {
        // This replaces any earlier source. If the factory throws, as the factory built by
        // BelbelixExoPlayerFactory does with a NullPointerException when creation fails, the field
        // keeps its previous value.
        this.mediaSource = this.mediaSourceFactory.create(videoUri);
    }

    @Override
    public void setVolume(float volume) {
        this.simpleExoPlayer.setVolume(volume);
    }

    @Override
    public void start() {
        // Playback begins only once the prepared source is ready, because this call only sets the
        // playWhenReady flag.
        this.simpleExoPlayer.setPlayWhenReady(true);
    }


    /**
     * Creates a {@link Marker.MediaSource} for a given content Uri.
     *
     */
    interface MediaSourceFactory {
        /**
         * Implementations must return a non-null source, or else throw.
         */
        @NonNull
        Marker.MediaSource create(@NonNull Uri contentUri);
    }

}
