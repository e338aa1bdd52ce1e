/*
 * Receives the player's video callbacks and logs each one. Only size changes are passed on to the
 * VideoPlayer listener; the first-frame and tracks-disabled events are only logged.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

@SuppressWarnings("WeakerAccess")
class VideoListenerAdapter implements SimpleExoPlayer.VideoListener {

    private static final String TAG = "ExoPlayer";

    @NonNull
    private final VideoPlayer.Listener listener;

    VideoListenerAdapter(@NonNull VideoPlayer.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        VASTLog.d(TAG, "[VideoListener#onVideoSizeChanged] callback was called");
        // Only width and height are forwarded, so rotation and pixel aspect ratio never reach the
        // listener.
        listener.onVideoSizeChanged(width, height);
    }

    @Override
    public void onRenderedFirstFrame() {
        VASTLog.d(TAG, "[VideoListener#onRenderedFirstFrame] callback was called");
    }

    @Override
    public void onVideoTracksDisabled() {
        VASTLog.d(TAG, "[VideoListener#onVideoTracksDisabled] callback was called");
    }

}
