/*
 * Tracks a set of views, each with its own checker and options, in a weak-keyed map, and hooks one
 * pre-draw listener on a ViewTreeObserver. Pre-draws and addView post a single delayed check. The
 * check sorts every tracked view and hands both lists to the listener each time, not only on
 * change. The observer comes from the activity at build time or, failing that, from a view being
 * added, and is replaced once it has died. destroy clears views, listener and observer; a later
 * addView hooks an observer again.
 */
package com.belbelix.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches many views, such as the rows of a list: after each draw of their window (at most every
 * 100 ms) it checks them all and gives the listener the visible and the invisible ones.
 */
@UiThread
public class VisibilityTracker {

    private static final long CHECK_DELAY_MILLIS = 100;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let collected views drop out of the map and out of the lists.
     */
    @NonNull
    private final Map<View, Entry> views = new WeakHashMap<>();
    @Nullable
    private ViewTreeObserver observer;
    @Nullable
    private Listener listener;
    private boolean checkScheduled;

    @NonNull
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkScheduled = false;
            final List<View> visible = new ArrayList<>();
            final List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, Entry> tracked : views.entrySet()) {
                final Entry entry = tracked.getValue();
                if (entry.checker.isVisible(tracked.getKey(), entry.options)) {
                    visible.add(tracked.getKey());
                } else {
                    invisible.add(tracked.getKey());
                }
            }
            // With no views nothing is reported; otherwise both lists go out on every check even
            // when unchanged. For example, with three rows and one scrolled away, each check sends
            // [a, b] and [c].
            if (listener != null && !views.isEmpty()) {
                listener.onVisibilityChanged(visible, invisible);
            }
        }
    };

    @NonNull
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleCheck();
            return true;
        }
    };

    private VisibilityTracker() {
    }

    /**
     * The views will be those of the context's window, when the context is an activity.
     */
    @NonNull
    public static VisibilityTracker build(@NonNull Context context) {
        final VisibilityTracker tracker = new VisibilityTracker();
        final Activity activity = ContextUtils.getActivity(context);
        if (activity != null && activity.getWindow() != null) {
            tracker.observe(activity.getWindow().getDecorView().getViewTreeObserver());
        }
        return tracker;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Tracks the view with its checker and options, replacing what it was tracked with.
     */
    public void addView(@NonNull View view, @NonNull VisibilityChecker checker, @NonNull VisibilityOptions options) {
        views.put(view, new Entry(checker, options));
        // Once the observer has died, its listener no longer fires, so a new one is hooked from
        // the view being added.
        if (observer == null || !observer.isAlive()) {
            final ViewTreeObserver root = ViewVisibilityTracker.rootObserver(view);
            // The view's own observer is the fallback when there is neither an activity nor a
            // window, so addView always hooks some observer.
            observe(root != null ? root : view.getViewTreeObserver());
        }
        // Scheduled so the new view is checked even if no draw follows.
        scheduleCheck();
    }

    public void destroy() {
        handler.removeCallbacks(check);
        checkScheduled = false;
        views.clear();
        listener = null;
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawListener);
        }
        // Cleared so the next addView hooks an observer again.
        observer = null;
    }

    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "VisibilityTracker: " + views.size() + " views");
    }

    private void observe(@NonNull ViewTreeObserver observer) {
        this.observer = observer;
        observer.addOnPreDrawListener(preDrawListener);
    }

    private void scheduleCheck() {
        // There is no running flag here, so a posted check is cancelled only by destroy.
        if (!checkScheduled) {
            checkScheduled = true;
            handler.postDelayed(check, CHECK_DELAY_MILLIS);
        }
    }

    /**
     * Pairs a view's checker and options; addView replaces the whole pair.
     */
    private static final class Entry {

        @NonNull
        final VisibilityChecker checker;
        @NonNull
        final VisibilityOptions options;

        Entry(@NonNull VisibilityChecker checker, @NonNull VisibilityOptions options) {
            this.checker = checker;
            this.options = options;
        }
    }

    public interface Listener {

        void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews);
    }
}
