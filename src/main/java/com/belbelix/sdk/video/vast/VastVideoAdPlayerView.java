/*
 * Builds and drives the fullscreen VAST ad view. The constructor layers the video surface, the
 * icon, the companion, a progress spinner and the button panel, in that order, inside this view.
 * The proceed overrides receive each VastPlayer state, switch these child views on or off and pass
 * started, completed and error on to a VideoAdPlayerViewListener. Taps on the panel drive the
 * player. Clicks on info, icon or companion are tracked with the EventTracker before their URL
 * opens in another app. The view is created only through its Builder, which also gives it its id.
 */
package com.belbelix.sdk.video.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;
import com.belbelix.sdk.vast.player.ui.FrameLayoutParams;
import com.belbelix.sdk.vast.player.ui.RelativeLayoutParams;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.video.R;

/**
 * The fullscreen VAST player: the video with its controls ({@link ButtonPanelView}), the icon
 * ({@link IconView}) from its offset on, and the companion ({@link CompanionView}) once the video
 * ended. It tracks the clicks and the close beside the playback events of
 * {@link BaseVastPlayerView}.
 */
@SuppressLint("ViewConstructor")
class VastVideoAdPlayerView extends BaseVastPlayerView<VideoAdPlayerViewListener> implements View.OnClickListener,
        ButtonPanelView.OnPlayClickListener,
        ButtonPanelView.OnReplayClickListener,
        ButtonPanelView.OnInfoClickListener,
        ButtonPanelView.OnCloseClickListener,
        IconView.Listener,
        CompanionView.Listener {

    /**
     * Holds the video surface. onAdjustVideoSurfaceSize replaces its size, while the surface
     * inside keeps MATCH_PARENT.
     */
    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final ButtonPanelView buttonPanelView;
    /**
     * The icon builder may return null, so every use of this field checks for it.
     */
    @Nullable
    private final IconView iconView;
    /**
     * Not final because failedToLoadCompanion sets it to null; after that, completion shows no
     * companion and tracks no companion impression.
     */
    @Nullable
    private CompanionView companionView;
    /**
     * Null until setListener is called, and again after VastActivity clears it on destroy; every
     * call on it is guarded.
     */
    @Nullable
    private VideoAdPlayerViewListener listener;

    private VastVideoAdPlayerView(@NonNull final Context context,
                                  @NonNull final VastModel vastModel,
                                  @NonNull final VastPlayer vastPlayer,
                                  @NonNull final EventTracker eventTracker,
                                  final boolean closeEnabled) {
        super(context, vastModel, vastPlayer, eventTracker);
        setBackgroundColor(Color.BLACK);

        final TextureView surface = new TextureView(context);
        surface.setId(R.id.avo_video_vast_surface);
        // A tap on the video reaches onClick, which brings the button panel back.
        surface.setOnClickListener(this);
        vastPlayer.setTextureView(surface);

        container = new FrameLayout(context);
        addView(container, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
        container.addView(surface, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER)
                .build());

        iconView = new IconView.Builder()
                .setIconModel(vastModel.iconModel)
                .setListener(this)
                .build(context);
        if (iconView != null) {
            // Starts hidden; onVideoProgressChanged lets the icon decide from the playback
            // position when to show itself.
            iconView.setVisibility(GONE);
            addView(iconView, new RelativeLayoutParams()
                    .setWidth(iconView.getWidthPx())
                    .setHeight(iconView.getHeightPx())
                    .addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .build());
        }

        companionView = new CompanionView.Builder()
                .setCompanionModel(vastModel.companionAdModel)
                .setListener(this)
                .build(context);
        if (companionView != null) {
            // INVISIBLE rather than GONE keeps the companion measured and laid out fullscreen
            // while it waits for completion.
            companionView.setVisibility(INVISIBLE);
            addView(companionView, new RelativeLayoutParams()
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .build());
        }

        progressBar = new ProgressBar(context);
        progressBar.setId(R.id.avo_video_vast_progress_view);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.avo_video_circular_progress_drawable));
        // Added after the surface, icon and companion so that it draws above them.
        addView(progressBar, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        buttonPanelView = new ButtonPanelView.Builder()
                .setMediaModel(vastModel.mediaModel)
                .setPlayClickListener(this)
                .setReplayClickListener(this)
                .setInfoClickListener(this)
                .setCloseClickListener(this)
                .setCloseEnabled(closeEnabled)
                .build(context);
        buttonPanelView.setId(R.id.avo_video_vast_button_panel_view);
        // Added last and so drawn on top of every other child; it starts GONE until a playback
        // state or a tap on the video brings it up.
        buttonPanelView.setVisibility(GONE);
        addView(buttonPanelView, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                .build());
    }

    private long position() {
        return vastPlayer.getCurrentPosition();
    }

    private long duration() {
        return vastPlayer.getDuration();
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. NEW_TASK allows the start from a context
     * that may not be an activity, and a missing handler is only logged.
     */
    private void openUrl(@NonNull final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            VASTLog.e("Cannot open " + url);
        }
    }

    @Override
    protected void onAdjustVideoSurfaceSize(final int width, final int height) {
        // Only the container is resized and kept centered; the surface fills whatever size the
        // container gets.
        container.setLayoutParams(new RelativeLayoutParams()
                .setWidth(width)
                .setHeight(height)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
    }

    @Nullable
    @Override
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The callbacks are registered for the whole application and fire for every
                // activity, so isTargetActivity limits them to the one showing this view.
                if (isTargetActivity(activity)) {
                    vastPlayer.pause();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only a paused player is restarted, so a resume during loading, completion or
                // error starts nothing.
                if (isTargetActivity(activity) && vastPlayer.isPaused()) {
                    vastPlayer.start();
                }
            }
        };
    }

    @Override
    public void onVideoProgressChanged(final long current, final long total) {
        // The base progress handling runs first, then the icon checks the current position against
        // its offset.
        super.onVideoProgressChanged(current, total);
        if (iconView != null) {
            iconView.updateVisibility(current);
        }
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Loading state) {
        super.proceed(state);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Playing state) {
        super.proceed(state);
        progressBar.setVisibility(GONE);
        buttonPanelView.showPlaying();
        // The companion covers the video after completion, so it is hidden again when a replay
        // starts playing.
        if (companionView != null) {
            companionView.hide();
        }
        // A resume from pause carries the resuming flag, so only a start without it calls
        // onStarted.
        if (!state.resuming && listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Paused state) {
        super.proceed(state);
        buttonPanelView.showPaused();
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Completed state) {
        super.proceed(state);
        buttonPanelView.showEnded();
        // This runs on every Completed state, replays included, so the companion is shown and its
        // impression tracked again each time.
        if (companionView != null) {
            companionView.show();
            eventTracker.companionImpression();
        }
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Error state) {
        super.proceed(state);
        if (listener != null) {
            // When VastActivity is the listener, this sends its error event and finishes the
            // activity.
            listener.onError();
        }
    }

    @Override
    public void setListener(@Nullable final VideoAdPlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * A tap on the video brings the controls back.
     */
    @Override
    public void onClick(final View view) {
        buttonPanelView.show();
    }

    @Override
    public void onPlayClicked() {
        vastPlayer.start();
    }

    @Override
    public void onPauseClicked() {
        vastPlayer.pause();
    }

    @Override
    public void onReplayClicked() {
        vastPlayer.replay();
    }

    @Override
    public void onInfoClicked(@NonNull final String url) {
        // The click is tracked with the playback position and duration at the moment of the tap,
        // before the URL opens.
        eventTracker.click(position(), duration());
        openUrl(url);
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onCloseClicked() {
        eventTracker.closeLinear(position(), duration());
        if (listener != null) {
            // When VastActivity is the listener, it sends the close and finishes; its ended flag
            // stops onDestroy from sending a second close.
            listener.onClosed();
        }
    }

    @Override
    public void iconShown() {
        eventTracker.iconImpression();
    }

    @Override
    public void iconClicked(@NonNull final String url) {
        eventTracker.iconClick();
        openUrl(url);
    }

    @Override
    public void failedToLoadCompanion() {
        if (companionView != null) {
            // Removes the companion from the layout and the field, so a later completion shows
            // only the ended panel.
            removeView(companionView);
            companionView = null;
        }
    }

    @Override
    public void companionClicked(@NonNull final String url) {
        eventTracker.companionClick();
        openUrl(url);
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Adds the close-button flag to the base builder; self returns this builder typed as Builder,
     * so the base class's setters chain into setCloseEnabled.
     */
    static class Builder extends BaseVastPlayerView.Builder<Builder, VastVideoAdPlayerView> {

        private boolean closeEnabled;

        @NonNull
        Builder setCloseEnabled(final boolean closeEnabled) {
            this.closeEnabled = closeEnabled;
            return this;
        }

        @NonNull
        @Override
        protected Builder self() {
            return this;
        }

        @NonNull
        @Override
        protected VastVideoAdPlayerView create(@NonNull final Context context,
                                               @NonNull final VastModel vastModel,
                                               @NonNull final VastPlayer vastPlayer,
                                               @NonNull final EventTracker eventTracker) {
            // closeEnabled is read here, at build time, so setCloseEnabled has to be called before
            // the base builder calls create.
            final VastVideoAdPlayerView view = new VastVideoAdPlayerView(context, vastModel, vastPlayer,
                    eventTracker, closeEnabled);
            view.setId(R.id.avo_video_vast_player_view);
            return view;
        }
    }
}
