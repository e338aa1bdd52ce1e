/*
 * Plays a VAST video in a view that uses a SurfaceView on API 24 and up or a TextureView below
 * that, and hands that surface to the VastPlayer. The surface and a button panel share a centered
 * FrameLayout, and a progress spinner sits above them. The player's proceed(...) state callbacks
 * drive the UI and forward events to an optional listener: Loading shows the spinner, Prepared
 * restores position and volume, Playing hides the spinner, and Completed shows the ended panel.
 * The view counts as fullscreen when its host activity is a FullscreenActivity. Entering
 * fullscreen puts the model into the FullscreenState singleton, and the lifecycle callbacks pass
 * the player position and volume back through that singleton on the way out.
 */
package com.belbelix.sdk.nativead.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;
import com.belbelix.sdk.vast.player.ui.FrameLayoutParams;
import com.belbelix.sdk.vast.player.ui.RelativeLayoutParams;

/**
 * A {@link NativeVastPlayerView} is a single VAST view.
 * Simply create it and add it to your {@link ViewGroup}.
 */
@SuppressLint("ViewConstructor")
public class NativeVastPlayerView extends BaseVastPlayerView<NativeAdVastPlayerViewListener> implements View.OnClickListener,
        ButtonPanelView.OnFullscreenClickListener,
        ButtonPanelView.OnReplayClickListener,
        ButtonPanelView.OnSoundClickListener,
        FullscreenCallback {

    /**
     * Either a SurfaceView or a TextureView, chosen by API level. When the view is not fullscreen,
     * its size gives the base width and height.
     */
    @NonNull
    private final View videoSurface;
    @NonNull
    private final ProgressBar progressBar;
    /**
     * Starts invisible and is updated only through its own methods, which the player-state
     * callbacks and the surface tap call.
     */
    @NonNull
    private final ButtonPanelView buttonPanelView;
    /**
     * Wraps the surface and the panel, so onAdjustVideoSurfaceSize can resize both by changing
     * this one view's params.
     */
    @NonNull
    private final FrameLayout container;
    /**
     * The position and volume applied once the player reports Prepared.
     */
    @NonNull
    private final PlaybackState playbackState;

    /**
     * Optional, and every forwarding call checks it for null first.
     */
    @Nullable
    private NativeAdVastPlayerViewListener listener;

    protected NativeVastPlayerView(@NonNull final Context context,
                                   @NonNull final VastModel vastModel,
                                   @NonNull final VastPlayer vastPlayer,
                                   @NonNull final EventTracker eventTracker,
                                   @NonNull final PlaybackState playbackState) {
        super(context, vastModel, vastPlayer, eventTracker);

        this.playbackState = playbackState;

        // SDK_INT >= N (API 24) gives a SurfaceView and older devices get a TextureView. The
        // instanceof check below gives the player whichever was built.
        videoSurface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new SurfaceView(context)
                : new TextureView(context);
        videoSurface.setId(R.id.avo_nativead_vast_surface_view);
        if (videoSurface instanceof SurfaceView) {
            vastPlayer.setSurfaceView((SurfaceView) videoSurface);
        } else {
            vastPlayer.setTextureView((TextureView) videoSurface);
        }

        container = new FrameLayout(context);
        // Fills this view at first; onAdjustVideoSurfaceSize later replaces these params with an
        // exact size and keeps the centering rule.
        this.addView(container, new RelativeLayoutParams()
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        container.addView(videoSurface, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER)
                .build());

        // Added to this view rather than the container, so it stays centered no matter how the
        // container is resized.
        progressBar = new ProgressBar(context);
        progressBar.setId(R.id.avo_nativead_vast_progress_view);
        this.addView(progressBar, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        // This view registers itself as the listener for all three panel clicks.
        buttonPanelView = new ButtonPanelView.Builder()
                .setFullscreenClickListener(this)
                .setReplayClickListener(this)
                .setSoundClickListener(this)
                .build(context);
        buttonPanelView.setId(R.id.avo_nativead_vast_button_panel_view);
        // Added after the surface, so the panel draws on top of the video.
        container.addView(buttonPanelView, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build());
        buttonPanelView.setVisibility(INVISIBLE);
    }

    /**
     * The same class serves inline and inside FullscreenActivity, so fullscreen is decided only by
     * the type of the activity the context resolves to.
     */
    private boolean isFullscreen() {
        return ContextUtils.getActivity(getContext()) instanceof FullscreenActivity;
    }

    /**
     * An exact float compare, so any volume other than 1f, such as 0.5f, counts as sound off.
     */
    private boolean isSoundOn() {
        return vastPlayer.getVolume() == 1f;
    }

    @Override
    protected int getBaseHeight() {
        // Inline, this is the surface's laid-out height, which is 0 before the first layout pass.
        return isFullscreen() ? super.getBaseHeight() : videoSurface.getHeight();
    }

    @Override
    protected int getBaseWidth() {
        return isFullscreen() ? super.getBaseWidth() : videoSurface.getWidth();
    }

    @Nullable
    @Override
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Each call returns a new callbacks object.
        return new LifecycleCallbacks();
    }

    @Override
    protected void onAdjustVideoSurfaceSize(final int width, final int height) {
        // Sets an exact width and height and keeps the view centered; the surface and panel use
        // MATCH_PARENT, so they follow.
        container.setLayoutParams(new RelativeLayoutParams()
                .setHeight(height)
                .setWidth(width)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onClick(View v) {
        buttonPanelView.startPlayback();
    }

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onFullscreenOffClicked() {
        // Acts only inside fullscreen. Finishing that activity returns to the inline view, whose
        // onActivityResumed restores the saved state.
        if (!isFullscreen()) {
            return;
        }

        final Activity hostActivity = ContextUtils.getActivity(getContext());
        if (hostActivity == null) {
            return;
        }

        hostActivity.finish();
    }

    @Override
    public void onFullscreenOnClicked() {
        final VastModel vastModel = getVastModel();
        // Without a model there is nothing to give the fullscreen screen, so nothing happens.
        if (vastModel == null) {
            return;
        }

        final Activity hostActivity = ContextUtils.getActivity(getContext());
        if (hostActivity == null) {
            return;
        }

        // The model goes into the process-wide singleton before the launch, while position and
        // volume are passed as arguments.
        FullscreenState.getInstance().setIn(
                new FullscreenState.In.Builder().build(vastModel));

        FullscreenActivity.startFullscreen(hostActivity,
                vastPlayer.getCurrentPosition(),
                vastPlayer.getVolume(),
                this);
    }

    @Override
    public void onReplayClicked() {
        vastPlayer.replay();
    }

    @Override
    public void onSoundOffClicked() {
        // Volume is set to exactly 0f or 1f so that isSoundOn, which compares to 1f, agrees with
        // the button.
        vastPlayer.setVolume(0f);
        buttonPanelView.updateSoundState(isSoundOn());
    }

    @Override
    public void onSoundOnClicked() {
        vastPlayer.setVolume(1f);
        buttonPanelView.updateSoundState(isSoundOn());
    }

    @Override
    public void onStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Completed vastPlayerState) {
        // Order is base class, then the panel's ended state, then the listener.
        super.proceed(vastPlayerState);

        buttonPanelView.showEnded(isSoundOn());

        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Error vastPlayerState) {
        super.proceed(vastPlayerState);

        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Loading vastPlayerState) {
        // Does not call super. It removes the surface click listener so taps during loading do
        // nothing.
        progressBar.setVisibility(VISIBLE);
        buttonPanelView.stopPlayback();
        videoSurface.setOnClickListener(null);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Playing vastPlayerState) {
        // The base class handles the state first, then the spinner is hidden and the panel set for
        // playback.
        super.proceed(vastPlayerState);

        progressBar.setVisibility(GONE);
        buttonPanelView.updateForPlayback(isSoundOn(), isFullscreen());

        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Prepared vastPlayerState) {
        // Seek and volume are applied before super sees Prepared. With the builder's default state
        // this means position 0 and volume 0f, a muted start.
        vastPlayer.seekTo(playbackState.position);
        vastPlayer.setVolume(playbackState.volume);
        videoSurface.setOnClickListener(this);
        super.proceed(vastPlayerState);
    }

    @Override
    public void setListener(@Nullable NativeAdVastPlayerViewListener listener) {
        // Null clears the listener; every forwarding call is then skipped.
        this.listener = listener;
    }

    /**
     * Builder to be used to instantiate a {@link NativeVastPlayerView}.
     */
    public static class Builder extends BaseVastPlayerView.Builder<Builder, NativeVastPlayerView> {

        /**
         * Used when setPlaybackState was never called or got null. A volume of 0f makes isSoundOn
         * false, so playback starts muted.
         */
        @NonNull
        private static final PlaybackState DEFAULT_PLAYBACK_STATE =
                new PlaybackState(0, 0f);

        @Nullable
        private PlaybackState playbackState;

        @NonNull
        protected Builder asBuilder() {
            return this;
        }

        @Nullable
        @Override
        protected NativeVastPlayerView create(@NonNull Context context,
                                            @NonNull VastModel vastModel,
                                            @NonNull VastPlayer vastPlayer,
                                            @NonNull EventTracker eventTracker) {
            // Delegates to createView.
            return createView(context, vastModel, vastPlayer, eventTracker);
        }

        @Nullable
        protected NativeVastPlayerView createView(@NonNull Context context,
                                                  @NonNull VastModel vastModel,
                                                  @NonNull VastPlayer vastPlayer,
                                                  @NonNull EventTracker eventTracker) {
            // Falls back to DEFAULT_PLAYBACK_STATE when no state was set, and gives the view a
            // fixed id and a transparent background.
            final NativeVastPlayerView nativeVastPlayerView = new NativeVastPlayerView(context, vastModel,
                    vastPlayer, eventTracker,
                    playbackState != null ? playbackState : DEFAULT_PLAYBACK_STATE);
            nativeVastPlayerView.setId(R.id.avo_nativead_vast_player_view);
            nativeVastPlayerView.setBackgroundColor(Color.TRANSPARENT);
            return nativeVastPlayerView;
        }

        @NonNull
        @Override
        protected Builder self() {
            // Returns this builder through asBuilder for fluent chaining.
            return asBuilder();
        }

        /**
         * Set a {@link PlaybackState}
         *
         * @param playbackState Object that holds the current playback position and playback volume
         * @return this
         */

        @NonNull
        public Builder setPlaybackState(@Nullable PlaybackState playbackState) {
            // Null is accepted and means the default state of 0 and 0f.
            this.playbackState = playbackState;
            return this;
        }
    }

    /**
     * Ties the player to activity pause and resume, and carries position and volume across
     * fullscreen through FullscreenState.Out.
     */
    private class LifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Pauses on every pause event it receives. Only the fullscreen instance saves its
            // state for the inline view.
            vastPlayer.pause();
            if (isFullscreen()) {
                FullscreenState.getInstance().setOut(
                        new FullscreenState.Out.Builder().build(vastPlayer));
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The inline instance reads the saved Out once, applies it and clears it, so a later
            // resume does not seek back again.
            if (!isFullscreen()) {
                final FullscreenState.Out out = FullscreenState.getInstance().getOut();
                if (out != null) {
                    vastPlayer.seekTo(out.positionMillis);
                    vastPlayer.setVolume(out.volume);
                    FullscreenState.getInstance().setOut(null);
                }
            }
            // Start runs on every resume, in fullscreen or inline.
            vastPlayer.start();
        }
    }
}
