/*
 * Refines the standalone check by subtracting covered parts from the view's on-screen area. A
 * cover counts when it is shown, not fully transparent, and drawn after the view: a later sibling
 * of the view or of any ancestor, up to the topmost ViewGroup. The remainder goes to the same
 * percentage test the parent class uses.
 */
package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Like {@link StandaloneVisibilityChecker}, less the parts of the view covered by views drawn over
 * it (later siblings of the view and of its ancestors).
 */
public class HierarchyVisibilityChecker extends StandaloneVisibilityChecker {

    @Override
    public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
        // The parent returns false for a null view, so the view is non-null from here on.
        if (!super.isVisible(view, options)) {
            return false;
        }
        final Rect visibleRect = new Rect();
        view.getGlobalVisibleRect(visibleRect);
        long visibleArea = (long) visibleRect.width() * visibleRect.height();

        View child = view;
        ViewParent parent = view.getParent();
        final Rect coverRect = new Rect();
        while (parent instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) parent;
            // Only children after the view in child order are considered, because those are drawn
            // on top of it in the default drawing order.
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                final View cover = group.getChildAt(i);
                if (cover.isShown() && cover.getAlpha() > 0f
                        && cover.getGlobalVisibleRect(coverRect) && coverRect.intersect(visibleRect)) {
                    // For example, with 100x100 visible and a cover overlapping 50x100, 5000
                    // remains; at 50 %, 5000*100 >= 10000*50, so the view still counts.
                    visibleArea -= (long) coverRect.width() * coverRect.height();
                }
            }
            child = group;
            parent = group.getParent();
        }
        return isEnough(view, visibleArea, options);
    }
}
