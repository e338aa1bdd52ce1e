package com.mg.kode.kodebrowser.utils;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Slides the bottom bar out while the content scrolls down and back while it scrolls up, unless
 * the bar must stay, which keepShown tells on each scroll.
 */
public class ScrollHandler extends CoordinatorLayout.Behavior<View> {

    private final Condition keepShown;

    public ScrollHandler(Condition keepShown) {
        this.keepShown = keepShown;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are followed.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (keepShown.get()) {
            // Snaps back at once while the bar must stay.
            child.setTranslationY(0);
        } else {
            // Positive dy pushes the bar down and negative pulls it up, clamped to 0..height:
            // height 56, at 50, dy 20 gives 56. consumed is left alone, so the content still
            // scrolls the full dy.
            child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
        }
    }

    public interface Condition {
        boolean get();
    }
}
