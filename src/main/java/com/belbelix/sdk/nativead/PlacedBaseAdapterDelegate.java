package com.belbelix.sdk.nativead;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * What {@link PlacedBaseAdapter} asks of the adapter that places items (ads) among the rows of the
 * adapter it wraps. Adjusted positions count the placed items, original ones don't.
 */
public interface PlacedBaseAdapterDelegate {

    int getAdjustedCount();

    /**
     * Maps a position that counts placed items back to the wrapped adapter's position.
     */
    int getOriginalPosition(int adjustedPosition);

    @Nullable
    Object getPlacedItem(int adjustedPosition);

    long getPlacedItemId(int adjustedPosition);

    int getPlacedItemViewType(int adjustedPosition);

    @Nullable
    View getPlacedView(int adjustedPosition, @Nullable View convertView, @Nullable ViewGroup parent);

    int getPlacedViewTypeCount();

    /**
     * True where a placed item sits rather than a row of the wrapped adapter.
     */
    boolean isPlacedPosition(int adjustedPosition);

    /**
     * @return whether the view is one of the placed items' views.
     */
    boolean isViewInstantiated(@Nullable View view);

    void onBindView(@NonNull View view, int adjustedPosition);

    void registerPlacedDataSetObserver(@NonNull DataSetObserver observer);

    /**
     * The wrapped adapter's row count, from which the adjusted count follows.
     */
    void setOriginalCount(int originalCount);
}
