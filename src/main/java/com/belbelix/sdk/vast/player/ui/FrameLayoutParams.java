/*
 * Collects width, height and an optional gravity, then produces a FrameLayout.LayoutParams from
 * them; the setters chain and may be called in any order before build.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

public class FrameLayoutParams {

    @Nullable
    private Integer width;

    @Nullable
    private Integer height;

    @Nullable
    private Integer gravity;

    /**
     * Creates {@link android.widget.FrameLayout.LayoutParams}
     * Note: width and height are required
     *
     * @throws IllegalArgumentException if width or height is not supplied
     */
    @NonNull
    public FrameLayout.LayoutParams build() {
        // Checked first because unboxing a null Integer in the constructor call would throw a
        // NullPointerException; the message names the missing dimension.
        if (width == null) {
            throw new IllegalArgumentException("width");
        }

        if (height == null) {
            throw new IllegalArgumentException("height");
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Without a gravity the LayoutParams keeps the default its constructor set.
        if (gravity != null) {
            layoutParams.gravity = gravity;
        }
        return layoutParams;
    }


    @NonNull
    public FrameLayoutParams setGravity(@Nullable Integer gravity) {
        this.gravity = gravity;
        return this;
    }

    @NonNull
    public FrameLayoutParams setHeight(@Nullable Integer height) {
        this.height = height;
        return this;
    }

    @NonNull
    public FrameLayoutParams setWidth(@Nullable Integer width) {
        this.width = width;
        return this;
    }

}
