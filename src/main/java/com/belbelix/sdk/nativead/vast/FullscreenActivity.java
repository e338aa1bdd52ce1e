/*
 * Shows a native ad's video fullscreen. startFullscreen stores the caller's callback in a static
 * field and passes the start position and volume as extras. onCreate takes the VAST model from
 * FullscreenState and builds a NativeVastPlayerView that resumes there. Player events go back
 * through the callback. When the activity finishes, it clears both the callback and the handed-in
 * state.
 */
package com.belbelix.sdk.nativead.vast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Plays a native ad's video fullscreen, from where the inline player was, and reports its events
 * to the inline player's {@link FullscreenCallback}. The ad comes in through
 * {@link FullscreenState}. Declare it in the app's manifest.
 */
public class FullscreenActivity extends Activity implements NativeAdVastPlayerViewListener {

    @NonNull
    private static final String EXTRA_POSITION = "com.belbelix.sdk.nativead.vast.extra.POSITION";
    @NonNull
    private static final String EXTRA_VOLUME = "com.belbelix.sdk.nativead.vast.extra.VOLUME";

    /**
     * Static so the callback reaches the newly started activity instance; a second startFullscreen
     * replaces it.
     */
    @Nullable
    private static FullscreenCallback callback;

    static void startFullscreen(@NonNull final Activity activity,
                                final long positionMillis,
                                final float volume,
                                @NonNull final FullscreenCallback fullscreenCallback) {
        // Set before starting so events raised in onCreate, including its error path, reach the
        // caller.
        callback = fullscreenCallback;
        activity.startActivity(new Intent(activity, FullscreenActivity.class)
                .putExtra(EXTRA_POSITION, positionMillis)
                .putExtra(EXTRA_VOLUME, volume));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inline player must call setIn before startFullscreen; a missing In or model leaves
        // playerView null.
        final FullscreenState.In in = FullscreenState.getInstance().getIn();
        final VastModel vastModel = in == null ? null : in.vastModel;
        final NativeVastPlayerView playerView = vastModel == null ? null
                : (NativeVastPlayerView) new NativeVastPlayerView.Builder()
                .setPlaybackState(new PlaybackState(getIntent().getLongExtra(EXTRA_POSITION, 0),
                        getIntent().getFloatExtra(EXTRA_VOLUME, 0f)))
                .setVastModel(vastModel)
                .setVastPlayer(VastPlayer.buildDefault(this))
                .setTracker(EventTracker.buildDefault(vastModel))
                .build(this);
        if (playerView == null) {
            Logger.error("[Belbelix] native ad video can't be played fullscreen");
            // The failure is reported through the callback before the activity closes.
            onError();
            finish();
            return;
        }
        playerView.setListener(this);
        playerView.setBackgroundColor(Color.BLACK);
        setContentView(playerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing activity drops the handed-in ad and callback. A recreation, e.g. on
        // rotation, keeps them, so the new instance can read the ad again.
        if (isFinishing()) {
            FullscreenState.getInstance().setIn(null);
            callback = null;
        }
    }

    @Override
    public void onClick() {
        // Each player event is forwarded when a callback is set, else dropped.
        if (callback != null) {
            callback.onClick();
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onCompleted();
        }
    }

    @Override
    public void onError() {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onStarted() {
        if (callback != null) {
            callback.onStarted();
        }
    }
}
