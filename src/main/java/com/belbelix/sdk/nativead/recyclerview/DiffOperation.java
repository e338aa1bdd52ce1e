package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

/**
 * A abstract representation of a DiffUtil Operation
 * <p/>
 * Subclasses contain the position to be dispatched to the adapter.
 */
abstract class DiffOperation {

    /**
     * Must run on the UI thread, because it calls the adapter notify methods.
     */
    @UiThread
    abstract void apply(@NonNull RecyclerView.Adapter adapter);

    /**
     * Implementation of a {@link DiffOperation} used to represent a removed ad
     * view in {@link RecyclerView.Adapter}
     */
    static class Remove extends DiffOperation {

        /**
         * Used as given; no translation between original and stream positions happens here.
         */
        final int position;

        Remove(int position) {
            this.position = position;
        }

        /**
         * Performs an ad view removal on the given adapter.
         *
         * @param adapter the adapter to apply the changes
         */
        @Override
        @UiThread
        void apply(@NonNull RecyclerView.Adapter adapter) {
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Implementation of a {@link DiffOperation} used to represent a new added ad
     * view in {@link RecyclerView.Adapter}
     */
    static class Add extends DiffOperation {

        final int position;

        Add(int position) {
            this.position = position;
        }

        /**
         * Performs an ad view addition on the given adapter.
         *
         * @param adapter the adapter to apply the changes
         */
        @Override
        @UiThread
        void apply(@NonNull RecyclerView.Adapter adapter) {
            // Any position of 0 or below takes the full refresh, so a negative position never
            // reaches notifyItemInserted.
            if (position > 0) {
                adapter.notifyItemInserted(position);
            } else {
                // inserting at the first position refreshes the whole data set
                adapter.notifyDataSetChanged();
            }
        }
    }
}
