/*
 * Turns ExoPlayer event callbacks into calls on the SDK's VideoPlayer.Listener and logs every
 * callback it receives. Only three kinds of event reach the listener: a player error, the first
 * time the player reports it is ready, and each time it reports playback has ended. The isFirstRun
 * flag belongs to one adapter instance, so the prepared notification is limited to one per adapter
 * and not one per player.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

/**
 * Exposes silent handling for {@link SimpleExoPlayer.EventListener} callbacks.
 */
final class EventListenerAdapter implements SimpleExoPlayer.EventListener {

    @NonNull
    private static final String LOG_SRC_TAG = "ExoPlayer";
    
    /**
     * These values are compared with the playbackState argument of onPlayerStateChanged; any other
     * value falls into the default branch and is only logged.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    
    @NonNull
    private final VideoPlayer.Listener listener;
    
    /**
     * Set to false on the first STATE_READY. For example, the sequence READY, BUFFERING, READY
     * (such as after a seek) produces a single onVideoPrepared call.
     */
    private boolean isFirstRun = true;
    
    EventListenerAdapter(@NonNull final VideoPlayer.Listener listener) {
        this.listener = listener;
    }
    
    private static void logNewPlayerState(@NonNull final String state) {
        VASTLog.d(LOG_SRC_TAG, "[onPlayerStateChanged] was called. New state is " + state);
    }
    
    @Override
    public void onLoadingChanged(boolean isLoading) {
        VASTLog.d(LOG_SRC_TAG, "[onLoadingChanged] callback was called. Loading is " + (isLoading ? "started" : "stopped"));
    }
    
    @Override
    public void onPlaybackParametersChanged(@NonNull final Object playbackParams) {
        VASTLog.d(LOG_SRC_TAG, "[onPlaybackParametersChanged] callback was called");
    }
    
    @Override
    public void onPlayerError(@NonNull final ExoPlayerError error) {
        VASTLog.d(LOG_SRC_TAG, "[onPlayerError] callback was called");
        // The raw ExoPlayerError is wrapped in a PlaybackException, so the listener sees the SDK
        // type and not the library exception.
        listener.onError(new PlaybackException(error));
    }
    
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case STATE_IDLE:
                logNewPlayerState("STATE_IDLE");
                break;
            case STATE_BUFFERING:
                logNewPlayerState("STATE_BUFFERING");
                break;
            case STATE_READY:
                // The check runs before the log line, so onVideoPrepared is delivered ahead of the
                // STATE_READY log entry.
                if (isFirstRun) {
                    listener.onVideoPrepared();
                    isFirstRun = false;
                }
                logNewPlayerState("STATE_READY");
                break;
            case STATE_ENDED:
                // Unlike READY, this has no once-only guard, so the listener is notified each time
                // STATE_ENDED is reported.
                listener.onPlaybackCompleted();
                logNewPlayerState("STATE_ENDED");
                break;
            default:
                VASTLog.d(LOG_SRC_TAG, "[onPlayerStateChanged] was called with unknown state [" + playbackState + "]");
                break;
        }
    }
    
    @Override
    public void onPositionDiscontinuity() {
        VASTLog.d(LOG_SRC_TAG, "[onPositionDiscontinuity] callback was called");
    }
    
    @Override
    public void onRepeatModeChanged(int repeatMode) {
        VASTLog.d(LOG_SRC_TAG, "[onRepeatModeChanged] callback was called");
    }
    
    @Override
    public void onTimelineChanged(@NonNull final Object timeline,
                                  @Nullable final Object manifest) {

        VASTLog.d(LOG_SRC_TAG, "[onTimelineChanged] callback was called");
    }
    
    @Override
    public void onTracksChanged(@NonNull final Object trackGroupArray, @NonNull final Object trackSelectionArray) {
        VASTLog.d(LOG_SRC_TAG, "[onTracksChanged] callback was called");
    }
}
