/*
 * Draws the video controls of a native ad and keeps them in step with the player state it is told
 * about. The Builder makes each panel with its own TinyScheduler on the main looper, set to 3000
 * ms. The scheduler's callback runs stopPlayback, which hides the panel. updateForPlayback and
 * startPlayback show the panel and start the scheduler. showEnded stops the scheduler and shows
 * replay, so the controls stay up. Taps go to the optional listeners, and the stored soundOn and
 * fullscreen flags pick which method is called.
 */
package com.belbelix.sdk.nativead.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belbelix.sdk.vast.player.TinyScheduler;

/**
 * The controls over a native ad's video: replay (once it ended), sound and fullscreen toggles.
 * While the video plays they show for a while after a tap, then hide.
 */
@SuppressLint("ViewConstructor")
class ButtonPanelView extends LinearLayout {

    @NonNull
    private final TinyScheduler tinyScheduler;
    @NonNull
    private final Button replayButton;
    @NonNull
    private final Button soundButton;
    @NonNull
    private final Button fullscreenButton;

    /**
     * Mirror the state last passed in by the player side. The sound and fullscreen taps read them
     * to choose a listener method but never flip them, so a label changes only when
     * updateSoundState or updateForPlayback is called.
     */
    private boolean soundOn;
    private boolean fullscreen;

    private ButtonPanelView(@NonNull final Context context,
                            @NonNull final TinyScheduler tinyScheduler,
                            @Nullable final OnFullscreenClickListener fullscreenClickListener,
                            @Nullable final OnReplayClickListener replayClickListener,
                            @Nullable final OnSoundClickListener soundClickListener) {
        super(context);
        this.tinyScheduler = tinyScheduler;
        // The scheduler hides the panel by calling stopPlayback, the same path used to hide it
        // from outside.
        tinyScheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void doStuff() {
                stopPlayback();
            }
        });

        replayButton = addButton(context, "Replay", new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (replayClickListener != null) {
                    replayClickListener.onReplayClicked();
                }
            }
        });
        soundButton = addButton(context, "Sound", new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                // With no listener a tap does nothing. Otherwise soundOn picks the request, e.g.
                // soundOn true calls onSoundOffClicked.
                if (soundClickListener == null) {
                    return;
                }
                if (soundOn) {
                    soundClickListener.onSoundOffClicked();
                } else {
                    soundClickListener.onSoundOnClicked();
                }
            }
        });
        fullscreenButton = addButton(context, "Fullscreen", new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (fullscreenClickListener == null) {
                    return;
                }
                if (fullscreen) {
                    fullscreenClickListener.onFullscreenOffClicked();
                } else {
                    fullscreenClickListener.onFullscreenOnClicked();
                }
            }
        });
        // Replay stays GONE, taking no space in the row, until showEnded makes it visible.
        replayButton.setVisibility(GONE);
    }

    @NonNull
    private Button addButton(@NonNull final Context context, @NonNull final String text,
                             @NonNull final OnClickListener listener) {
        final Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        // Buttons are added in call order, so the row reads replay, sound, fullscreen, and the
        // builder's gravity pushes it to the bottom end.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Shows the controls; they hide again after a while.
     */
    void startPlayback() {
        setVisibility(VISIBLE);
        tinyScheduler.start();
    }

    /**
     * Hides the controls.
     */
    void stopPlayback() {
        tinyScheduler.stop();
        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        setVisibility(INVISIBLE);
    }

    /**
     * The video plays: no replay, the sound and fullscreen toggles as they are now.
     */
    void updateForPlayback(final boolean sound, final boolean fullscreen) {
        // Stores the flag before relabeling, so while the label says Exit fullscreen the next tap
        // calls onFullscreenOffClicked.
        this.fullscreen = fullscreen;
        fullscreenButton.setText(fullscreen ? "Exit fullscreen" : "Fullscreen");
        replayButton.setVisibility(GONE);
        updateSoundState(sound);
        startPlayback();
    }

    /**
     * The video ended: the controls stay, with replay.
     */
    void showEnded(final boolean sound) {
        // Stopping the scheduler keeps its callback from hiding the ended state, so replay stays
        // reachable.
        tinyScheduler.stop();
        replayButton.setVisibility(VISIBLE);
        updateSoundState(sound);
        setVisibility(VISIBLE);
    }

    void updateSoundState(final boolean sound) {
        soundOn = sound;
        // The label names the action a tap requests: with sound on it reads Sound off.
        soundButton.setText(sound ? "Sound off" : "Sound on");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the scheduler, which this panel alone owns because each build creates a new
        // one.
        tinyScheduler.destroy();
    }

    interface OnFullscreenClickListener {
        void onFullscreenOnClicked();

        void onFullscreenOffClicked();
    }

    interface OnReplayClickListener {
        void onReplayClicked();
    }

    interface OnSoundClickListener {
        void onSoundOnClicked();

        void onSoundOffClicked();
    }

    /**
     * Collects optional click listeners; each build makes a fresh panel with its own scheduler, so
     * panels never share a hide timer.
     */
    static class Builder {

        /**
         * How long the controls show after a tap while the video plays.
         */
        private static final long HIDE_DELAY_MILLIS = 3000;

        @Nullable
        private OnFullscreenClickListener fullscreenClickListener;
        @Nullable
        private OnReplayClickListener replayClickListener;
        @Nullable
        private OnSoundClickListener soundClickListener;

        @NonNull
        Builder setFullscreenClickListener(@Nullable final OnFullscreenClickListener listener) {
            this.fullscreenClickListener = listener;
            return this;
        }

        @NonNull
        Builder setReplayClickListener(@Nullable final OnReplayClickListener listener) {
            this.replayClickListener = listener;
            return this;
        }

        @NonNull
        Builder setSoundClickListener(@Nullable final OnSoundClickListener listener) {
            this.soundClickListener = listener;
            return this;
        }

        @NonNull
        ButtonPanelView build(@NonNull final Context context) {
            final ButtonPanelView view = new ButtonPanelView(context,
                    new TinyScheduler(new Handler(Looper.getMainLooper()), HIDE_DELAY_MILLIS),
                    fullscreenClickListener, replayClickListener, soundClickListener);
            view.setOrientation(HORIZONTAL);
            view.setGravity(Gravity.BOTTOM | Gravity.END);
            return view;
        }
    }
}
