/*
 * Keeps at most one impression tracker per view in a weak-keyed map, so a view no longer
 * referenced elsewhere drops out of it. add destroys any tracker already on the view before
 * creating a new one. clear destroys them all, and dump counts those whose listener has been
 * cleared.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.Printer;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The impression trackers of one ad's views, one per view.
 */
@UiThread
public class ViewImpressionTrackerManager {

    @NonNull
    private final Map<View, ViewImpressionTracker> trackers = new WeakHashMap<>();

    /**
     * Tracks the view's impression, replacing an earlier tracker of the view.
     *
     * @return false when the view's visibility can't be tracked.
     */
    public boolean add(@NonNull View view, @NonNull ViewImpressionTracker.Listener listener,
                       @NonNull ImpressionOptions options, @NonNull VisibilityChecker checker) {
        // The old tracker is destroyed even when the new one can't be built, so a failed add
        // leaves the view untracked.
        final ViewImpressionTracker old = trackers.remove(view);
        if (old != null) {
            old.destroy();
        }
        final ViewImpressionTracker tracker = ViewImpressionTracker.from(view, listener, options, checker);
        if (tracker == null) {
            return false;
        }
        trackers.put(view, tracker);
        return true;
    }

    public void clear() {
        for (ViewImpressionTracker tracker : trackers.values()) {
            tracker.destroy();
        }
        trackers.clear();
    }

    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        int done = 0;
        for (ViewImpressionTracker tracker : trackers.values()) {
            if (tracker.isDone()) {
                done++;
            }
        }
        // A tracker counts as recorded once its listener is cleared, which its timer does just
        // before reporting the impression.
        printer.println(prefix + "ViewImpressionTrackerManager: " + trackers.size() + " views, "
                + done + " impressions recorded");
    }
}
