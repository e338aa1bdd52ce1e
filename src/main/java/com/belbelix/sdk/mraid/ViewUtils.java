package com.belbelix.sdk.mraid;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * View geometry for the MRAID bridge.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * @return the view's rectangle on screen, in pixels.
     */
    @NonNull
    public static Rect getViewRect(@NonNull View view) {
        // getLocationOnScreen fills x then y. The size is the laid-out one, so a view not yet
        // measured gives an empty rectangle.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
