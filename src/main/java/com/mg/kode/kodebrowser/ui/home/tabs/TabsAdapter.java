package com.mg.kode.kodebrowser.ui.home.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab cards in the order the user arranged them; getOrders gives that order as tab ids.
 */
public class TabsAdapter extends RecyclerView.Adapter<TabViewHolder> {

    private final TabsFragment tabsFragment;
    /**
     * This is the order shown on screen, and the positions used by the other methods index into
     * this list.
     */
    private final List<TabViewModel> items = new ArrayList<>();

    public TabsAdapter(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    /**
     * The models go in the stored order; a tab the order does not know (or a null order) goes
     * after the known ones, in the order given.
     */
    public void setItems(List<Long> orders, List<TabViewModel> models) {
        items.clear();
        // For example, the order [3, 1] with models of ids 1, 2 and 3 gives the cards 3, 1, 2. Ids
        // in the order that have no model are skipped, and a null id matches nothing.
        if (orders != null) {
            for (Long id : orders) {
                for (TabViewModel model : models) {
                    if (id != null && model.getId() == id) {
                        items.add(model);
                        break;
                    }
                }
            }
        }
        // A model placed by the loop above is already in items and is not added again. The rest
        // keep the order of models.
        for (TabViewModel model : models) {
            if (!items.contains(model)) {
                items.add(model);
            }
        }
        notifyDataSetChanged();
    }

    public List<Long> getOrders() {
        List<Long> orders = new ArrayList<>();
        for (TabViewModel item : items) {
            orders.add(item.getId());
        }
        return orders;
    }

    /**
     * position may run from 0 to the current size. notifyItemInserted lets the list animate the
     * new card instead of rebinding them all.
     */
    public void addItem(int position, TabViewModel model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    public TabViewModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must be in range. The cards after it move down by one.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * -1 when no card has the id.
     */
    public int getItemPosition(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the card with the same id; the caller rebinds a visible card itself.
     */
    public void updateItem(TabViewModel model) {
        int position = getItemPosition(model.getId());
        // An unknown id leaves the list unchanged.
        if (position != -1) {
            items.set(position, model);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item, parent, false), tabsFragment);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bindWith(items.get(position));
    }
}
