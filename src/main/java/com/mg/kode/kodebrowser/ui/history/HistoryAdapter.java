/*
 * Shows a list of history entries directly and builds one HistoryItemViewHolder per row, giving
 * each the fragment manager and the screen's callbacks.
 */
package com.mg.kode.kodebrowser.ui.history;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the history screen; each row's clicks go to the screen's view callbacks.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemViewHolder> {

    private final FragmentManager fragmentManager;
    private final HistoryContract.View callback;
    /**
     * Starts empty, so the list shows zero rows until setItems is called.
     */
    private List<HistoryViewModel> items = new ArrayList<>();

    public HistoryAdapter(FragmentManager fragmentManager, HistoryContract.View callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    public void setItems(List<HistoryViewModel> items) {
        // Keeps the given list itself, not a copy, so removeItem changes the caller's list and
        // needs that list to be mutable.
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException before any notify call.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public HistoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryItemViewHolder(fragmentManager,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false), callback);
    }

    @Override
    public void onBindViewHolder(HistoryItemViewHolder holder, int position) {
        holder.bindWith(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
