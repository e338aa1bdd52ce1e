package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Visible when the view is shown in a visible window and at least minVisiblePercent of its area
 * lies on screen, whatever is drawn over it.
 */
public class StandaloneVisibilityChecker implements VisibilityChecker {

    @Override
    public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
        // A detached view, a hidden ancestor or a hidden window fails before anything is measured.
        if (view == null || view.getParent() == null || !view.isShown()
                || view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        final Rect visibleRect = new Rect();
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        return isEnough(view, (long) visibleRect.width() * visibleRect.height(), options);
    }

    static boolean isEnough(@NonNull View view, long visibleArea, @NonNull VisibilityOptions options) {
        final long area = (long) view.getWidth() * view.getHeight();
        // No division: 50 % of a 300×250 view (75 000 px) needs 37 500 px; a zero-size view never
        // passes.
        return area > 0 && visibleArea * 100 >= area * options.minVisiblePercent;
    }
}
