/*
 * Builds the on-video control strip of play, pause, replay, info and close buttons and fades it in
 * and out around playback. Clicks go straight to the optional listeners from Builder, and a null
 * listener makes its button do nothing. The player drives the panel through show, hide and the
 * showPlaying, showPaused and showEnded methods, which swap which of play, pause and replay is
 * visible. A TinyScheduler with a 3000 ms delay on the main looper calls hideWithAnim when it
 * fires: showing and playing start it, while hiding, pausing and ending stop it.
 */
package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.player.TinyScheduler;
import com.belbelix.sdk.video.R;

/**
 * Lint is silenced because the view has no (Context, AttributeSet) constructor and cannot be
 * inflated from XML; instances come from Builder.build.
 */
@SuppressLint("ViewConstructor")
class ButtonPanelView extends LinearLayout {

    // Hides the panel after a delay while the video is playing.
    @NonNull
    private final TinyScheduler tinyScheduler;

    @NonNull
    private final View playButton;

    @NonNull
    private final View pauseButton;

    @NonNull
    private final View replayButton;

    @NonNull
    private final View infoButton;

    @NonNull
    private final View closeButton;

    ButtonPanelView(@NonNull final Context context,
                    @NonNull final TinyScheduler tinyScheduler,
                    @Nullable final OnPlayClickListener onPlayClickListener,
                    @Nullable final OnReplayClickListener onReplayClickListener,
                    @Nullable final OnInfoClickListener onInfoClickListener,
                    @Nullable final OnCloseClickListener onCloseClickListener,
                    @NonNull final String clickThroughUrl,
                    final boolean showCloseButton) {
        super(context);
        // Inflating with this as root adds the layout's children to the panel itself, which the
        // findViewById lookups below rely on.
        inflate(context, R.layout.avo_video_vast_button_panel, this);

        this.tinyScheduler = tinyScheduler;
        // The scheduler's listener is bound to this panel, so each panel needs its own scheduler,
        // which Builder.build creates.
        tinyScheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void doStuff() {
                hideWithAnim();
            }
        });

        playButton = findViewById(R.id.avo_video_vast_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClicked();
                }
            }
        });

        pauseButton = findViewById(R.id.avo_video_vast_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPauseClicked();
                }
            }
        });

        replayButton = findViewById(R.id.avo_video_vast_replay);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onReplayClickListener != null) {
                    onReplayClickListener.onReplayClicked();
                }
            }
        });

        infoButton = findViewById(R.id.avo_video_vast_info);
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onInfoClickListener != null) {
                    // Passes the URL fixed at build time, an empty string when the media model has
                    // none.
                    onInfoClickListener.onInfoClicked(clickThroughUrl);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the info button's space in the row when there is no
        // click-through URL, so the other buttons do not shift.
        infoButton.setVisibility(TextUtils.isEmpty(clickThroughUrl) ? INVISIBLE : VISIBLE);

        closeButton = findViewById(R.id.avo_video_vast_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClicked();
                }
            }
        });
        // When close is disabled the button is hidden but keeps its space; showEnded later makes
        // it visible regardless of this flag.
        closeButton.setVisibility(showCloseButton ? VISIBLE : INVISIBLE);
    }

    private void hideWithAnim() {
        final View panel = this;
        // Fades to transparent over 500 ms and only then sets GONE, so the panel stops taking
        // touches once the fade ends.
        panel.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        panel.setVisibility(GONE);
                    }
                })
                .start();
    }

    private void showWithAnim() {
        // Fades in over 100 ms and sets VISIBLE only at the end, so a panel left GONE by an
        // earlier hide stays undrawn until the fade finishes.
        final View panel = this;
        panel.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        panel.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    void show() {
        showWithAnim();
        // The scheduler is started after showing, so the panel fades out again after the delay
        // unless a later call stops it.
        tinyScheduler.start();
    }

    void hide() {
        hideWithAnim();
        tinyScheduler.stop();
    }

    void showPlaying() {
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
        replayButton.setVisibility(GONE);
        // While playing, the scheduler runs so the panel hides itself; this method does not fade
        // the panel in.
        tinyScheduler.start();
    }

    void showPaused() {
        // Stopping the scheduler first keeps a pending hide from firing after the paused controls
        // are shown.
        tinyScheduler.stop();
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        replayButton.setVisibility(GONE);
        showWithAnim();
    }

    void showEnded() {
        tinyScheduler.stop();
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
        replayButton.setVisibility(VISIBLE);
        // At the end of the video close is shown even when it was disabled at build time.
        closeButton.setVisibility(VISIBLE);
        showWithAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tinyScheduler.stop();
        // Stops and then destroys the scheduler when the panel leaves the window; the final field
        // is never replaced, so a reattached panel keeps the destroyed scheduler.
        tinyScheduler.destroy();
    }

    interface OnPlayClickListener {
        void onPlayClicked();

        void onPauseClicked();
    }

    interface OnReplayClickListener {
        void onReplayClicked();
    }

    interface OnInfoClickListener {
        void onInfoClicked(@NonNull String url);
    }

    interface OnCloseClickListener {
        void onCloseClicked();
    }

    static class Builder {

        /**
         * Delay in milliseconds after which a started scheduler hides the panel.
         */
        private static final long HIDE_DELAY_MILLIS = 3000;

        @Nullable
        private VastMediaModel mediaModel;
        @Nullable
        private OnPlayClickListener playClickListener;
        @Nullable
        private OnReplayClickListener replayClickListener;
        @Nullable
        private OnInfoClickListener infoClickListener;
        @Nullable
        private OnCloseClickListener closeClickListener;
        private boolean closeEnabled;

        @NonNull
        Builder setMediaModel(@Nullable final VastMediaModel mediaModel) {
            this.mediaModel = mediaModel;
            return this;
        }

        @NonNull
        Builder setCloseClickListener(@Nullable final OnCloseClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        @NonNull
        Builder setInfoClickListener(@Nullable final OnInfoClickListener infoClickListener) {
            this.infoClickListener = infoClickListener;
            return this;
        }

        @NonNull
        Builder setPlayClickListener(@Nullable final OnPlayClickListener playClickListener) {
            this.playClickListener = playClickListener;
            return this;
        }

        @NonNull
        Builder setReplayClickListener(@Nullable final OnReplayClickListener replayClickListener) {
            this.replayClickListener = replayClickListener;
            return this;
        }

        @NonNull
        Builder setCloseEnabled(final boolean closeEnabled) {
            this.closeEnabled = closeEnabled;
            return this;
        }

        @NonNull
        ButtonPanelView build(@NonNull final Context context) {
            // A missing media model or click-through URL becomes an empty string, which makes the
            // constructor hide the info button.
            final String clickThroughUrl = (mediaModel == null || mediaModel.videoClickThroughUrl == null)
                    ? "" : mediaModel.videoClickThroughUrl;

            // The handler on the main looper makes the scheduler's hide callback run on the UI
            // thread that owns the view.
            final TinyScheduler tinyScheduler = new TinyScheduler(new Handler(Looper.getMainLooper()), HIDE_DELAY_MILLIS);
            final ButtonPanelView view = new ButtonPanelView(context, tinyScheduler, playClickListener,
                    replayClickListener, infoClickListener,
                    closeClickListener, clickThroughUrl, closeEnabled);

            view.setOrientation(HORIZONTAL);
            view.setBaselineAligned(false);
            return view;
        }
    }
}
