/*
 * Hosts a VAST player over a hidden fallback image inside a full-size transparent RelativeLayout
 * for native ad media. The builder creates the layout, gives it the id that the adapter's
 * clearFromMediaView looks up, and makes the layout the player's listener. Player start and
 * completion are forwarded to the MediaListener, while a player error switches to the image or
 * hides the layout. reset drops the listener and clears the player so a recycled view stops
 * reporting.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.internal.listeners.MediaListener;
import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;

public class MediaLayout extends RelativeLayout implements NativeAdVastPlayerViewListener {

    public static class Builder {

        @Nullable
        private MediaListener mediaListener;

        @Nullable
        private NativeVastPlayerView.Builder vastPlayerViewBuilder;

        @NonNull
        Builder setMediaListener(@Nullable MediaListener mediaListener) {
            this.mediaListener = mediaListener;
            return Builder.this;
        }

        @NonNull
        Builder setVastPlayerViewBuilder(@Nullable NativeVastPlayerView.Builder vastPlayerViewBuilder) {
            this.vastPlayerViewBuilder = vastPlayerViewBuilder;
            return Builder.this;
        }

        /**
         * Returns null when no player builder was set, the player view cannot be built, or no
         * media listener was set; the adapter logs that case and renders without media.
         */
        @Nullable
        public MediaLayout build(@NonNull Context context) {
            NativeVastPlayerView vastPlayerView = vastPlayerViewBuilder == null
                    ? null
                    : vastPlayerViewBuilder.build(context);
            if (vastPlayerView == null || mediaListener == null) {
                return null;
            } else {
                final MediaLayout mediaLayout = new MediaLayout(context);
                mediaLayout.setListener(mediaListener);

                mediaLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaLayout.setBackgroundColor(Color.TRANSPARENT);
                mediaLayout.setId(R.id.avo_nativead_media_view);

                final RelativeLayout.LayoutParams rLParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // -1 is the value of RelativeLayout.TRUE, which turns the centring rule on.
                rLParams.addRule(CENTER_IN_PARENT, -1);
                vastPlayerView.setLayoutParams(rLParams);
                // The layout listens to its own player so it can swap visibility and forward
                // events.
                vastPlayerView.setListener(mediaLayout);

                mediaLayout.setVastPlayerView(vastPlayerView);
                // Added after the image from the constructor, so the player draws above it.
                mediaLayout.addView(vastPlayerView);
                return mediaLayout;
            }
        }
    }

    @NonNull
    private final ImageView imageView;

    @Nullable
    private NativeVastPlayerView vastPlayerView;

    @Nullable
    private MediaListener listener;

    private MediaLayout(@NonNull Context context) {
        super(context);
        final RelativeLayout.LayoutParams rLParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rLParams.addRule(CENTER_IN_PARENT, -1);
        imageView = new ImageView(context);
        imageView.setLayoutParams(rLParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until a player error, and shown then only if a drawable was set.
        imageView.setVisibility(GONE);
        addView(imageView);
    }

    /**
     * Leaves the child views in place; the adapter removes them separately when it takes the
     * layout out of a recycled view.
     */
    void reset() {
        listener = null;
        if (vastPlayerView != null) {
            vastPlayerView.clear();
            vastPlayerView.setListener(null);
        }
    }

    /**
     * The image handles its own clicks because onClick from the player does nothing.
     */
    void setImage(@Nullable Drawable drawable, @NonNull View.OnClickListener listener) {
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(listener);
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public void onError() {
        // Posted so the visibility change runs on the view's UI thread; with no drawable the whole
        // layout is hidden, otherwise the image replaces the player.
        post(new Runnable() {
            @Override
            public void run() {
                if (imageView.getDrawable() == null) {
                    setVisibility(GONE);
                } else {
                    imageView.setVisibility(VISIBLE);
                    if (vastPlayerView != null) {
                        vastPlayerView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStarted() {
        setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        if (vastPlayerView != null) {
            vastPlayerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    void setListener(@Nullable MediaListener listener) {
        this.listener = listener;
    }

    void setVastPlayerView(@Nullable NativeVastPlayerView vastPlayerView) {
        this.vastPlayerView = vastPlayerView;
    }
}
