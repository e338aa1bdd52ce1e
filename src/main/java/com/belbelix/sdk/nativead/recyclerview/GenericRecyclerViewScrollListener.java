package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ViewUtils;

/**
 * A scroll listener that is able to give callbacks either if we are dealing with nested or not nested
 * recycler view. Wrapper class for Recycler view ScrollListeners {@link com.belbelix.sdk.nativead.recyclerview.GenericRecyclerViewScrollListener.RecyclerViewOnScrollListener}
 * and ViewTreeObserver ScrollListener {@link com.belbelix.sdk.nativead.recyclerview.GenericRecyclerViewScrollListener.TreeObserverScrollListener}.
 */
class GenericRecyclerViewScrollListener {

    /**
     * At most one of the two listener fields is set per instance, and both are null after detach.
     */
    @Nullable
    @VisibleForTesting
    RecyclerViewOnScrollListener recyclerListener;

    @Nullable
    @VisibleForTesting
    TreeObserverScrollListener treeListener;

    interface Listener {
        /**
         * Indicates a change on the recycler view.
         *
         * @param isScrolling indicates scroll or stop scroll for recycler view.
         */
        void onScrollChanged(boolean isScrolling);
    }

    private GenericRecyclerViewScrollListener(@NonNull RecyclerViewOnScrollListener listener) {
        recyclerListener = listener;
    }

    private GenericRecyclerViewScrollListener(@NonNull TreeObserverScrollListener listener) {
        treeListener = listener;
    }

    /**
     * Creates a ScrollListener for the given {@link RecyclerView}.and a Listener
     * Instance of this class only can hold a valid handler
     * for Nested scroll listener (ViewTreeObserver) or for the RecyclerView ScrollListener.
     *
     * @param view       The view to attach the scroll listener (recycler view).
     * @param listener   The listener to handle the changes
     * @return an instance of this class or null
     */
    @Nullable
    static GenericRecyclerViewScrollListener attach(@NonNull RecyclerView view, @NonNull Listener listener) {
        // With nested scrolling off, the nearest NestedScrollView ancestor is watched through the
        // view tree observer; with no such ancestor nothing is attached and null is returned, so
        // callers must handle null.
        if (!view.isNestedScrollingEnabled()) {
            NestedScrollView scrollView = ViewUtils.getAncestor(view, NestedScrollView.class);
            if (scrollView != null) {
                TreeObserverScrollListener treeScrollListener = new TreeObserverScrollListener(listener, scrollView);
                view.getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
                return new GenericRecyclerViewScrollListener(treeScrollListener);
            }
            return null;
        } else {
            RecyclerViewOnScrollListener recyclerScrollListener = new RecyclerViewOnScrollListener(listener);
            view.addOnScrollListener(recyclerScrollListener);
            return new GenericRecyclerViewScrollListener(recyclerScrollListener);
        }
    }

    /**
     * Removes any reference of listeners added previously  on the recycler view
     *
     * @param view The view the scroll listener was attached to (recycler view).
     */
    void detach(@NonNull RecyclerView view) {
        // The branch re-reads isNestedScrollingEnabled to pick the listener to remove, so the flag
        // must have the same value it had in attach.
        if (!view.isNestedScrollingEnabled()) {
            if (treeListener != null) {
                view.getViewTreeObserver().removeOnScrollChangedListener(treeListener);
            }
        } else {
            if (recyclerListener != null) {
                view.removeOnScrollListener(recyclerListener);
            }
        }
        // Both fields are cleared on either path, so a second detach does nothing.
        treeListener = null;
        recyclerListener = null;
    }

    /**
     * An implementation of RecyclerView {@link RecyclerView.OnScrollListener}.
     * Notify the given {@link com.belbelix.sdk.nativead.recyclerview.GenericRecyclerViewScrollListener.Listener}
     * When scroll changes on Recycler View
     */
    private static class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

        @NonNull
        final Listener listener;

        RecyclerViewOnScrollListener(@NonNull Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Dragging and settling both report true; only the idle state reports false.
            listener.onScrollChanged(newState != RecyclerView.SCROLL_STATE_IDLE);

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * An implementation of ViewTreeObserver {@link ViewTreeObserver.OnScrollChangedListener}.
     * Notify the given {@link com.belbelix.sdk.nativead.recyclerview.GenericRecyclerViewScrollListener.Listener}
     * When scroll changes on nested scroll view.
     * <p>
     * The decision if we are currently scrolling up to the NestedScrollView is achieved checking
     * previous value of scrollX and scrollY
     */
    private static class TreeObserverScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        @NonNull
        final Runnable settleRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs 10 ms after the latest scroll event; the value passed is false only when
                // neither offset moved since that event.
                boolean shouldResumeTimers = lastScrollX - scrollView.getScrollX() == 0 && lastScrollY - scrollView.getScrollY() == 0;
                listener.onScrollChanged(!shouldResumeTimers);
            }
        };

        @NonNull
        final Listener listener;
        final NestedScrollView scrollView;
        /**
         * Long fields holding int scroll offsets, compared by difference in settleRunnable.
         */
        long lastScrollX = 0;
        long lastScrollY = 0;

        TreeObserverScrollListener(@NonNull Listener listener, @NonNull NestedScrollView scrollView) {
            this.listener = listener;
            this.scrollView = scrollView;

            // Seeded with the current offsets so that the values are defined before the first
            // scroll event.
            lastScrollX = scrollView.getScrollX();
            lastScrollY = scrollView.getScrollY();
        }

        @Override
        public void onScrollChanged() {
            // Debounce: every event cancels the pending check and posts it again, so it runs once
            // events pause for 10 ms. Events at 0, 5 and 12 ms give a single check at about 22 ms.
            scrollView.removeCallbacks(settleRunnable);
            lastScrollX = scrollView.getScrollX();
            lastScrollY = scrollView.getScrollY();
            scrollView.postDelayed(settleRunnable, 10);
            // Scrolling is reported immediately on every event; only the settle check can report
            // otherwise.
            listener.onScrollChanged(true);
        }
    }
}
