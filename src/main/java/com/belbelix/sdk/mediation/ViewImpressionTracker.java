/*
 * Turns visibility changes into a single impression. It registers as the listener of a
 * ViewVisibilityTracker, starts a minVisibleMillis timer each time the view turns visible, and
 * cancels the timer when the view turns invisible. When the timer fires, it tears itself and the
 * visibility tracker down, then calls the listener once. isDone tells whether that teardown has
 * happened by checking whether the listener was cleared.
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

/**
 * Records the impression of a view once it has stayed visible, as the ImpressionOptions say, for
 * their minimum time; then it stops.
 */
@UiThread
public class ViewImpressionTracker implements ViewVisibilityTracker.Listener {

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final ViewVisibilityTracker visibilityTracker;
    @NonNull
    private final ImpressionOptions options;
    @Nullable
    private Listener listener;
    @Nullable
    private Runnable pending;

    private ViewImpressionTracker(@NonNull ViewVisibilityTracker visibilityTracker,
                                  @NonNull ImpressionOptions options, @NonNull Listener listener) {
        this.visibilityTracker = visibilityTracker;
        this.options = options;
        this.listener = listener;
        // The visibility tracker's first check is posted with a delay, so no callback can reach
        // this object before construction finishes.
        visibilityTracker.setListener(this);
    }

    /**
     * @return a tracker, or null when the view's visibility can't be tracked.
     */
    @Nullable
    static ViewImpressionTracker from(@NonNull View view, @NonNull Listener listener,
                                      @NonNull ImpressionOptions options, @NonNull VisibilityChecker checker) {
        final ViewVisibilityTracker tracker = ViewVisibilityTracker.from(view, options, checker);
        return tracker == null ? null : new ViewImpressionTracker(tracker, options, listener);
    }

    @Override
    public void onViewVisible(@NonNull final View view) {
        // Cancelling first means a repeated visible callback restarts the wait rather than adding
        // a second timer.
        cancelPending();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                // The listener is read before destroy clears it, so the impression is reported
                // exactly once. For example, with 1000 ms: visible at 0, invisible at 600 cancels,
                // visible at 800, recorded at 1800.
                final Listener current = listener;
                destroy();
                if (current != null) {
                    current.recordImpression(view);
                }
            }
        };
        handler.postDelayed(pending, options.minVisibleMillis);
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        cancelPending();
    }

    /**
     * Also true after destroy is called from outside, not only after an impression.
     */
    boolean isDone() {
        return listener == null;
    }

    void destroy() {
        cancelPending();
        listener = null;
        visibilityTracker.destroy();
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public interface Listener {

        void recordImpression(@NonNull View view);
    }
}
