package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.belbelix.sdk.logger.Logger;

/**
 * Wrapper around a {@link BaseAdapter}. Other view types may be placed in between.
 * Items of the wrapped {@link BaseAdapter adapter} (A.K.A. original items) stay in their original relative order.
 */
public abstract class PlacedBaseAdapter extends BaseAdapter implements PlacedBaseAdapterDelegate {

    @NonNull
    private final Adapter adapter;

    @Nullable
    private View stubView;

    @UiThread
    public PlacedBaseAdapter(@NonNull final BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Create an empty stub {@link View}.
     *
     * @param context The application's {@link Context}
     * @return A new instance of an empty stub {@link View}
     * @hide Testing purposes
     */
    @NonNull
    @VisibleForTesting
    static View createStubView(@NonNull final Context context) {
        final View view = new View(context);
        view.setBackgroundResource(android.R.color.transparent);
        return view;
    }

    /**
     * Retrieve the original (content) {@link View} of the wrapped adapter for the given adjusted position.
     * For more info see {@link #getView(int, View, ViewGroup)}.
     *
     * @param position    The adjusted position to extract a {@link View} instance for
     * @param convertView {@link View} instance to be reused for creating a new {@link View} instance for given position
     * @param parent      {@link ViewGroup} to be used for creating a new {@link View} instance for given position
     * @return The original {@link View} instance for given position, or null if it cannot be retrieved
     * @hide Testing purposes
     */
    @Nullable
    @UiThread
    @VisibleForTesting
    View getOriginalView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        // No lower bound is checked here; only a position past the wrapped adapter's current size
        // is treated as out of sync.
        final int originalPosition = getOriginalPosition(position);
        final int totalCount = adapter.getCount();
        if (originalPosition >= totalCount) {
            // The wrapped adapter changed without this adapter being notified yet
            Logger.error("Adapter content has unsynchronized updates: "
                    + "unable to clarify original view to return for position = " + originalPosition
                    + ", with total adapter content size = " + totalCount);
            // Callers fall back to the stub view when this returns null.
            return null;
        }

        return adapter.getView(originalPosition, convertView, parent);
    }

    @CallSuper
    protected void registerAdapterObservers() {
        // Listen for original items changes
        adapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                // Push the new original count before notifying, so listeners that re-query
                // getCount() see the updated total.
                setOriginalCount(adapter.getCount());

                // Notify listeners of PlacedBaseAdapter internal/composite items changes
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // An invalidated wrapped adapter counts as having no original items.
                setOriginalCount(0);
                notifyDataSetInvalidated();
            }
        });
        // Seed the count now, because the observer only fires on later changes.
        setOriginalCount(adapter.getCount());

        // Listen for placed items changes
        registerPlacedDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                // Notify listeners of PlacedBaseAdapter internal/composite items changes
                notifyDataSetChanged();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean areAllItemsEnabled() {
        // A wrapped adapter that is not a ListAdapter reports false.
        return adapter instanceof ListAdapter && ((ListAdapter) adapter).areAllItemsEnabled();
    }

    /**
     * Provides an empty {@link View} to serve as a placeholder when no view could be retrieved.
     *
     * @hide Testing purposes
     */
    @NonNull
    @UiThread
    @VisibleForTesting
    View getStubView(@NonNull final Context context) {
        // Created lazily and reused while detached; a new one is created when the cached one is
        // already attached to a parent.
        if (stubView == null || stubView.getParent() != null) {
            stubView = createStubView(context);
        }

        return stubView;
    }

    @Override
    public int getCount() {
        return getAdjustedCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public Object getItem(final int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItem(position);
        }

        final int originalPosition = getOriginalPosition(position);
        return adapter.getItem(originalPosition);
    }

    @Override
    public long getItemId(final int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItemId(position);
        }

        final int originalPosition = getOriginalPosition(position);
        return adapter.getItemId(originalPosition);
    }

    @Override
    public int getItemViewType(final int position) {
        if (isPlacedPosition(position)) {
            // Placed types are shifted past the wrapped adapter's types. For example, with 3
            // wrapped types and a placed type of 2, the result is 3 - 1 + 2 = 4.
            return adapter.getViewTypeCount() - 1 + getPlacedItemViewType(position);
        }

        final int originalPosition = getOriginalPosition(position);
        return adapter.getItemViewType(originalPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    @UiThread
    public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        // Routes convertView by kind: an instantiated placed view is offered only to
        // getPlacedView, any other view only to the wrapped adapter, so neither side gets the
        // other's view to recycle.
        final boolean isViewInstantiated = isViewInstantiated(convertView);

        View view = getPlacedView(position, isViewInstantiated ? convertView : null, parent);
        if (view == null) {
            // No placed view for this position, fall back to the original content view
            view = getOriginalView(position, isViewInstantiated ? null : convertView, parent);
        }

        // Populate the view with contents, if any was retrieved
        if (view != null) {
            // Only retrieved views are bound; the stub never is.
            onBindView(view, position);
        } else {
            view = getStubView(parent.getContext());
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return for both kinds of item.
        return adapter.getViewTypeCount() + getPlacedViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Reflects only the wrapped adapter, so this reports empty even when placed items exist.
        return adapter.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
    public boolean isEnabled(final int position) {
        if (isPlacedPosition(position)) {
            return true;
        }

        if (adapter instanceof ListAdapter) {
            final int originalPosition = getOriginalPosition(position);
            return ((ListAdapter) adapter).isEnabled(originalPosition);
        }

        // Without ListAdapter, original items are reported as disabled.
        return false;
    }

}
