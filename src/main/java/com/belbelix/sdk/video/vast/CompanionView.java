/*
 * Shows a VAST companion ad as a web view that loads the companion's resource, with the dark
 * background and fixed view id set by Builder. A tap anywhere on the view reports the companion
 * click-through URL, or an empty string when there is none, and a failed resource load reports
 * failedToLoadCompanion. Both go to the optional listener and are dropped when it is null. show
 * and hide fade over 300 ms.
 */
package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.vast.domain.VastCompanionAdModel;
import com.belbelix.sdk.vast.player.ui.VastWebView;
import com.belbelix.sdk.video.R;

/**
 * Lint is silenced because instances are made only through Builder, with no XML-inflation
 * constructor.
 */
@SuppressLint("ViewConstructor")
class CompanionView extends VastWebView {

    @Nullable
    private final Listener listener;

    private CompanionView(@NonNull final Context context,
                          @NonNull final VastCompanionAdModel companionModel,
                          @Nullable final Listener listener) {

        super(context);

        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (listener != null) {
                    listener.companionClicked(companionModel.clickThroughUrl == null ? "" : companionModel.clickThroughUrl);
                }
            }
        });
        // The resource starts loading at construction, before the view is attached to any parent.
        loadResource(companionModel.resource);
    }

    private void hideWithAnim() {
        final View panel = this;
        panel.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        // Ends at INVISIBLE rather than GONE, so the companion keeps its layout
                        // space while hidden and views laid out around it do not move.
                        panel.setVisibility(INVISIBLE);
                    }
                })
                .start();
    }

    private void showWithAnim() {
        final View panel = this;
        panel.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull final Animator animation) {
                        // VISIBLE is set only when the fade ends, so a view left INVISIBLE stays
                        // undrawn during the fade-in.
                        panel.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    @Override
    protected void onLoadError() {
        if (listener != null) {
            listener.failedToLoadCompanion();
        }
    }

    void show() {
        showWithAnim();
    }

    void hide() {
        hideWithAnim();
    }

    interface Listener {
        void failedToLoadCompanion();

        void companionClicked(@NonNull String url);
    }

    static class Builder {
        @Nullable
        private VastCompanionAdModel companionModel;
        @Nullable
        private Listener listener;

        @NonNull
        Builder setCompanionModel(@Nullable final VastCompanionAdModel companionModel) {
            this.companionModel = companionModel;
            return this;
        }

        @NonNull
        Builder setListener(@Nullable final Listener listener) {
            this.listener = listener;
            return this;
        }

        @Nullable
        CompanionView build(@NonNull final Context context) {
            // Returns null when no companion model was set, so callers must handle an ad without a
            // companion.
            if (companionModel == null) {
                return null;
            }
            final CompanionView view = new CompanionView(context, companionModel, listener);
            // The fixed id lets the companion be found or referenced by id within the player
            // layout.
            view.setId(R.id.avo_video_vast_companion);
            view.setBackgroundResource(android.R.color.background_dark);
            return view;
        }
    }
}
