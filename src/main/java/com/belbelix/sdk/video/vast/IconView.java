/*
 * Shows a VAST icon as a web view that appears once playback reaches the icon's offset. The player
 * feeds the current position to updateVisibility. It fades the icon in and reports iconShown on
 * each change to visible, and fades it out when the position is before the offset or either value
 * is negative. Taps report the icon click-through URL, or an empty string, to the optional
 * listener. getWidthPx and getHeightPx scale the model's width and height by screen density.
 */
package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.utils.ViewUtils;
import com.belbelix.sdk.vast.domain.VastIconModel;
import com.belbelix.sdk.vast.player.ui.VastWebView;
import com.belbelix.sdk.video.R;

@SuppressLint("ViewConstructor")
class IconView extends VastWebView implements View.OnClickListener {

    @NonNull
    private final VastIconModel iconModel;

    @Nullable
    private final Listener listener;

    @VisibleForTesting
    IconView(@NonNull final Context context,
             @NonNull final VastIconModel iconModel,
             @Nullable final Listener listener) {
        super(context);
        this.iconModel = iconModel;
        this.listener = listener;
        setOnClickListener(this);
        loadResource(iconModel.resource);
    }

    private void hideWithAnim() {
        final View panel = this;
        panel.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        panel.setVisibility(GONE);
                    }
                })
                .start();
    }

    private void showWithAnim() {
        final View panel = this;
        // The view is made visible before the fade so the fade-in is drawn, rather than the view
        // popping in at the end as the other panels do.
        panel.setVisibility(VISIBLE);
        panel.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        panel.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    void updateVisibility(final long videoPositionMillis) {
        // A negative offset means the icon is never shown. With offset 5000, a position of 3000
        // hides the icon and 6000 shows it.
        if (iconModel.offset < 0 || videoPositionMillis < 0 || videoPositionMillis < iconModel.offset) {
            if (ViewUtils.isVisible(this)) {
                hideWithAnim();
            }
            return;
        }

        // An icon that is already visible returns here, so iconShown fires once per appearance: of
        // calls at 6000 and 7000, only the first reports it.
        if (ViewUtils.isVisible(this)) {
            return;
        }

        showWithAnim();
        if (listener != null) {
            listener.iconShown();
        }
    }

    int getWidthPx() {
        // Scales the model width by display density and rounds. For example, 15 at density 1.5
        // gives 22.5, which rounds to 23 pixels.
        return Math.round(iconModel.width * getResources().getDisplayMetrics().density);
    }

    int getHeightPx() {
        return Math.round(iconModel.height * getResources().getDisplayMetrics().density);
    }

    void hide() {
        hideWithAnim();
    }

    @Override
    public void onClick(@NonNull final View view) {
        if (listener != null) {
            // A null click-through URL becomes an empty string, keeping the listener's argument
            // non-null.
            listener.iconClicked(iconModel.clickThroughUrl == null ? "" : iconModel.clickThroughUrl);
        }
    }

    interface Listener {
        void iconShown();

        void iconClicked(@NonNull String url);
    }

    static class Builder {
        @Nullable
        private VastIconModel iconModel;
        @Nullable
        private Listener listener;

        @NonNull
        Builder setIconModel(@Nullable final VastIconModel iconModel) {
            this.iconModel = iconModel;
            return this;
        }

        @NonNull
        Builder setListener(@Nullable final Listener listener) {
            this.listener = listener;
            return this;
        }

        @Nullable
        IconView build(@NonNull final Context context) {
            if (iconModel == null) {
                return null;
            }
            final IconView view = new IconView(context, iconModel, listener);
            view.setId(R.id.avo_video_vast_icon);
            return view;
        }
    }
}
