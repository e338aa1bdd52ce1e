/*
 * Hooks a pre-draw listener onto the root's ViewTreeObserver. Each pre-draw posts one delayed
 * check, and the checkScheduled flag folds further draws within that delay into it. The check asks
 * the VisibilityChecker and notifies only when the result differs from the last one. stop and
 * resume gate the checks through running; destroy also drops the listener and unhooks the
 * observer.
 */
package com.belbelix.sdk.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ContextUtils;

/**
 * Watches one view: after each draw of its window (at most every 100 ms) it checks the view and
 * tells the listener when it turns visible or invisible, the first check included.
 */
@UiThread
public class ViewVisibilityTracker {

    /**
     * Without this delay a check would run on every frame while the window redraws; with it, at
     * most one check per 100 ms.
     */
    private static final long CHECK_DELAY_MILLIS = 100;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final View view;
    @NonNull
    private final VisibilityOptions options;
    @NonNull
    private final VisibilityChecker checker;
    @NonNull
    private final ViewTreeObserver observer;
    @Nullable
    private Listener listener;
    /**
     * Null means no check has run yet, which makes the first result always differ and be reported.
     */
    @Nullable
    private Boolean visible;
    private boolean running = true;
    private boolean checkScheduled;

    @NonNull
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the next pre-draw can schedule a new check, even when this one
            // returns early.
            checkScheduled = false;
            if (!running) {
                return;
            }
            final boolean nowVisible = checker.isVisible(view, options);
            // The null test comes first, so the unboxing in the comparison never sees null. For
            // example, false at first reports invisible, false again reports nothing, and a later
            // true reports visible.
            if (visible == null || visible != nowVisible) {
                visible = nowVisible;
                final Listener current = listener;
                if (current != null && nowVisible) {
                    current.onViewVisible(view);
                } else if (current != null) {
                    current.onViewInvisible(view);
                }
            }
        }
    };

    @NonNull
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleCheck();
            // Returning true lets the draw proceed; the listener only schedules work.
            return true;
        }
    };

    private ViewVisibilityTracker(@NonNull View view, @NonNull VisibilityOptions options,
                                  @NonNull VisibilityChecker checker, @NonNull ViewTreeObserver observer) {
        this.view = view;
        this.options = options;
        this.checker = checker;
        this.observer = observer;
        observer.addOnPreDrawListener(preDrawListener);
        // This check reports the initial state even if no draw ever happens.
        scheduleCheck();
    }

    /**
     * @return a tracker, or null when the view is neither in an activity nor attached to a window.
     */
    @Nullable
    public static ViewVisibilityTracker from(@NonNull View view, @NonNull VisibilityOptions options,
                                             @NonNull VisibilityChecker checker) {
        final ViewTreeObserver observer = rootObserver(view);
        return observer == null ? null : new ViewVisibilityTracker(view, options, checker, observer);
    }

    @Nullable
    static ViewTreeObserver rootObserver(@NonNull View view) {
        // The activity's decor view is preferred. Otherwise the view's root is used, but only
        // while the view is attached, which a non-null window token shows.
        final Activity activity = ContextUtils.getActivity(view.getContext());
        final View root;
        if (activity != null && activity.getWindow() != null) {
            root = activity.getWindow().getDecorView();
        } else if (view.getWindowToken() != null) {
            root = view.getRootView();
        } else {
            return null;
        }
        final ViewTreeObserver observer = root.getViewTreeObserver();
        // A dead observer can't take listeners, so null is returned rather than one that would
        // throw on addOnPreDrawListener.
        return observer.isAlive() ? observer : null;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops telling until {@link #resume()}.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(check);
        checkScheduled = false;
    }

    /**
     * Checks again; a state unchanged since the last check isn't told again.
     */
    public void resume() {
        // stop leaves the last result in place, so a view that changed state while stopped is
        // reported on the first check after resume.
        running = true;
        scheduleCheck();
    }

    public void destroy() {
        stop();
        listener = null;
        // The observer may have died since it was hooked, and a dead observer throws on removal.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawListener);
        }
    }

    private void scheduleCheck() {
        // Besides merging draws, the running test makes draws after stop schedule nothing.
        if (running && !checkScheduled) {
            checkScheduled = true;
            handler.postDelayed(check, CHECK_DELAY_MILLIS);
        }
    }

    public interface Listener {

        void onViewVisible(@NonNull View view);

        void onViewInvisible(@NonNull View view);
    }
}
