package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.mediation.ViewVisibilityTracker;

/**
 * A decorator for {@link ViewVisibilityTracker.Listener} that passes a
 * visibility callback to the decorated listener only when the state changes.
 */
class VisibilityTrackerListenerDecorator implements ViewVisibilityTracker.Listener {
    /**
     * -1 equals neither VISIBLE nor INVISIBLE, so the first callback of either kind always passes
     * through.
     */
    private static final int NOT_INITIALIZED = -1;

    @NonNull
    private final ViewVisibilityTracker.Listener decorated;
    /**
     * Only VISIBLE or INVISIBLE are ever stored after construction.
     */
    @VisibleForTesting
    int state = NOT_INITIALIZED;

    VisibilityTrackerListenerDecorator(@NonNull ViewVisibilityTracker.Listener listener) {
        decorated = listener;
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        // do not call the decorated again while the view is already notified as invisible
        if (state == View.INVISIBLE) {
            return;
        }
        // State changes only after the delegate returns, so if the delegate throws, the next
        // invisible callback is passed on again.
        decorated.onViewInvisible(view);
        state = View.INVISIBLE;
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        // do not call the decorated again while the view is already notified as visible
        if (state == View.VISIBLE) {
            return;
        }
        decorated.onViewVisible(view);
        state = View.VISIBLE;
    }

}
