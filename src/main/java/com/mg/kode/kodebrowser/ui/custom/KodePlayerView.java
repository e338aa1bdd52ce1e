/*
 * Extends the ExoPlayer view with a name label across its top and a tap toggle. A tap flips the
 * player's playWhenReady, and setControlsVisible then shows or hides the label and tells the
 * visible callback; start() hides them again. The player is set from outside, and with none
 * attached, taps, start and stop do nothing.
 */
package com.mg.kode.kodebrowser.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The media viewer's player: a tap plays or pauses, and while the video is paused its name shows
 * and the visible callback is told, so the screen can show its toolbar.
 */
public class KodePlayerView extends PlayerView {

    private final TextView nameLabel;
    private VisibleCallback visibleCallback;

    public KodePlayerView(Context context) {
        this(context, null);
    }

    public KodePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KodePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nameLabel = new TextView(context);
        nameLabel.setTextColor(Color.WHITE);
        // Padding here is in pixels, not dp.
        nameLabel.setPadding(32, 32, 32, 32);
        // PlayerView is a FrameLayout, so this gravity pins the label to the top edge.
        addView(nameLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(v -> {
            if (getPlayer() != null) {
                boolean play = !getPlayer().getPlayWhenReady();
                getPlayer().setPlayWhenReady(play);
                // The label shows exactly when the tap paused playback: play true hides it, false
                // shows it.
                setControlsVisible(!play);
            }
        });
    }

    public void start() {
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(true);
            setControlsVisible(false);
        }
    }

    public void stop() {
        if (getPlayer() != null) {
            // Unlike start, stop leaves the label and the callback as they were.
            getPlayer().setPlayWhenReady(false);
        }
    }

    public void setVideoName(String name) {
        nameLabel.setText(name);
    }

    public void setVisibleCallback(VisibleCallback visibleCallback) {
        this.visibleCallback = visibleCallback;
    }

    private void setControlsVisible(boolean visible) {
        nameLabel.setVisibility(visible ? VISIBLE : GONE);
        if (visibleCallback != null) {
            visibleCallback.onVisibleChange(visible);
        }
    }

    public interface VisibleCallback {
        void onVisibleChange(boolean visible);
    }
}
