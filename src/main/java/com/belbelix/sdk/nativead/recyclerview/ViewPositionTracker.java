/*
 * Tracks the range of adapter positions a RecyclerView currently shows and tells its listener only
 * when that range changes. startTracking hooks a scroll listener and a global layout listener onto
 * one RecyclerView, replacing any earlier one. Both listeners call update, which recomputes the
 * range from the attached children and compares it with the last one reported. stopTracking
 * unhooks both and forgets the last range.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Printer;
import android.view.ViewTreeObserver;

/**
 * Follows which adapter positions a RecyclerView shows: after each layout and each time a scroll
 * stops, the listener hears the visible range if it changed.
 */
@UiThread
class ViewPositionTracker implements GenericRecyclerViewScrollListener.Listener,
        ViewTreeObserver.OnGlobalLayoutListener {

    @NonNull
    private final Listener listener;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private GenericRecyclerViewScrollListener scrollListener;
    @Nullable
    private VisibleRange lastRange;

    ViewPositionTracker(@NonNull Listener listener) {
        this.listener = listener;
    }

    void startTracking(@NonNull RecyclerView recyclerView) {
        // Detaches from any previous RecyclerView first, so one tracker never listens to two at
        // once.
        stopTracking();
        this.recyclerView = recyclerView;
        scrollListener = GenericRecyclerViewScrollListener.attach(recyclerView, this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    void stopTracking() {
        if (recyclerView != null) {
            if (scrollListener != null) {
                scrollListener.detach(recyclerView);
            }
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        recyclerView = null;
        scrollListener = null;
        // Clearing lastRange makes the first range after a restart count as changed, even if it
        // matches the old one.
        lastRange = null;
    }

    /**
     * @return the positions shown now, or null while nothing is shown.
     */
    @Nullable
    VisibleRange getVisibleRange() {
        if (recyclerView == null) {
            return null;
        }
        int start = Integer.MAX_VALUE;
        int end = -1;
        // Scans the attached children instead of asking the layout manager; the result spans
        // minimum to maximum, so any gap inside it counts as shown.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            // Children without an adapter position report NO_POSITION and are left out.
            if (position != RecyclerView.NO_POSITION) {
                start = Math.min(start, position);
                end = Math.max(end, position);
            }
        }
        // With children at positions 4, 5 and 6 the range is 4 to 6; when no child has a position,
        // end stays -1 and null is returned.
        return end < 0 ? null : new VisibleRange(start, end);
    }

    void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "ViewPositionTracker (visible:" + getVisibleRange() + ")");
    }

    @Override
    public void onScrollChanged(boolean isScrolling) {
        // Changes during a scroll are ignored; the range is checked once the scroll stops.
        if (!isScrolling) {
            update();
        }
    }

    @Override
    public void onGlobalLayout() {
        update();
    }

    private void update() {
        final VisibleRange range = getVisibleRange();
        // A null range is never reported and leaves lastRange as it was, so coming back to the
        // same range afterwards reports nothing.
        if (range != null && !range.equals(lastRange)) {
            lastRange = range;
            listener.onVisibleRangeChanged(range);
        }
    }

    interface Listener {
        void onVisibleRangeChanged(@NonNull VisibleRange range);
    }
}
