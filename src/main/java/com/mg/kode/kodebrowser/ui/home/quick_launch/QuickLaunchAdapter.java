/*
 * Backs the quick launch grid. The saved pages come first, then a fixed tail of extra rows: an add
 * button, and for free users a get-premium item. EXTRA_ITEMS records how many tail rows there are,
 * and getItemViewType, onBindViewHolder and the holder's click handlers all derive a row's role
 * from its position relative to getItemCount. Saved pages change one at a time with addItem and
 * removeItem, or in bulk with setData through DiffUtil. Clicks are forwarded to listeners the
 * caller sets.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.ui.custom.FavIconView;
import com.mg.kode.kodebrowser.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class QuickLaunchAdapter extends RecyclerView.Adapter<QuickLaunchAdapter.QuickLaunchViewHolder> {

    private static final int ADD_NEW_VIEW_TYPE = 1;
    private static final int QUICKLAUNCH_VIEW_TYPE = 2;
    private static final int GETPREMIUM_VIEW_TYPE = 3;
    /**
     * This is the number of tail rows after the saved pages: 1 for premium users (add only) and 2
     * for free users (add plus premium). It is fixed when the adapter is built.
     */
    private final int EXTRA_ITEMS;
    private QuickLaunchListener quickLaunchListener;
    private LongClickListener longClickListener;
    private List<UniqueWebPage> data = new ArrayList<>();
    private View.OnClickListener addBtnListener;
    private View.OnClickListener premiumClickListener;
    private Context context;


    QuickLaunchAdapter(Context context) {
        this.context = context;
        setItemClickListener(quickLaunchListener);
        EXTRA_ITEMS = KodeUserManager.isPremium(context) ? 1 : 2;
    }

    UniqueWebPage getItem(int position) {
        return data.get(position);
    }

    void setPremiumClickListener(View.OnClickListener premiumClickListener) {
        this.premiumClickListener = premiumClickListener;
    }

    /**
     * A null item is ignored. The new page takes the last data slot, so the tail rows shift down
     * by one.
     */
    void addItem(UniqueWebPage item) {
        if (item != null) {
            data.add(item);
            notifyItemInserted(data.size() - 1);
        }
    }

    void setLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    void setAddBtnListener(View.OnClickListener listener) {
        addBtnListener = listener;
    }

    /**
     * The item is found by equals. A null item or one not in the list changes nothing.
     */
    void removeItem(UniqueWebPage quickLaunchItem) {
        if (quickLaunchItem != null) {
            int position = data.indexOf(quickLaunchItem);
            if (position != -1) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + EXTRA_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a free user with 3 pages has a count of 5, so position 3 is the add button
        // and position 4 is the premium item. For a premium user the count is 4, and the premium
        // test compares against 4, which no position reaches.
        if (getItemCount() - EXTRA_ITEMS == position)   // add button right after the saved pages
            return ADD_NEW_VIEW_TYPE;
        else if (getItemCount() - (EXTRA_ITEMS - 1) == position) // premium item, free version only
            return GETPREMIUM_VIEW_TYPE;
        else
            return QUICKLAUNCH_VIEW_TYPE; // other items
    }

    @Override
    public void onBindViewHolder(QuickLaunchViewHolder holder, int position) {
        if (getItemViewType(position) == ADD_NEW_VIEW_TYPE) {
            holder.favIconView.setImageResource(R.drawable.ic_add_quick_launch);
            holder.tvLabel.setText(context.getString(R.string.add));
        } else if (getItemViewType(position) == GETPREMIUM_VIEW_TYPE) {
            // If the user is premium at bind time but the adapter was built for a free user, the
            // premium row is hidden instead of drawn.
            if (KodeUserManager.isPremium(context)) {
                holder.getItemView().setVisibility(View.GONE);
            } else {
                holder.favIconView.setImageResource(R.drawable.ic_get_premium);
                holder.tvLabel.setText(context.getString(R.string.getPremuim));
            }
        } else {
            holder.tvLabel.setText(getItem(position).getTitle());
            // The known favicon keys map to bundled drawables. Any other value is passed to
            // loadFavicon as is.
            if (getItem(position).getWebPage().getFavicon().equals("google")) {
                holder.favIconView.setImageResource(R.drawable.fav_google);
            } else if (getItem(position).getWebPage().getFavicon().equals("facebook")) {
                holder.favIconView.setImageResource(R.drawable.fav_facebook);
            } else if (getItem(position).getWebPage().getFavicon().equals("twitter")) {
                holder.favIconView.setImageResource(R.drawable.fav_twitter);
            } else if (getItem(position).getWebPage().getFavicon().equals(Constants._Y_T_B_)) {
                holder.favIconView.setImageResource(R.drawable.fav_youtube);
            } else if (getItem(position).getWebPage().getFavicon().equals("amazon")) {
                holder.favIconView.setImageResource(R.drawable.fav_amazon);
            } else if (getItem(position).getWebPage().getFavicon().equals("instagram")) {
                holder.favIconView.setImageResource(R.drawable.fav_instagram);
            } else {
                holder.favIconView.loadFavicon(getItem(position).getWebPage().getFavicon());
            }
        }
    }

    @Override
    public QuickLaunchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new ViewHolder
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quicklaunch_site_item, parent, false);
        // Every view type shares one layout. Binding alone sets the icon and label for each role.
        QuickLaunchViewHolder itemHolder = new QuickLaunchViewHolder(v);

        return itemHolder;
    }

    public void setData(List<UniqueWebPage> data) {
        if (data != null) {
            // The diff must be computed before clear(), because DiffCallback holds this.data
            // itself as its old list. Clearing first would diff an empty list. The dispatched
            // positions refer only to the saved pages, which come before the tail rows.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new QuickLaunchAdapter.DiffCallback(this.data, data));
            this.data.clear();
            this.data.addAll(data);
            diffResult.dispatchUpdatesTo(this);

        }
    }

    public void setItemClickListener(QuickLaunchListener listener) {
        quickLaunchListener = listener;
    }

    public interface LongClickListener {

        void onLongItemClicked(View view, UniqueWebPage quickLaunchSite);
    }

    private class DiffCallback extends DiffUtil.Callback {

        private final List<UniqueWebPage> oldData;
        private final List<UniqueWebPage> newData;

        public DiffCallback(List<UniqueWebPage> oldData, List<UniqueWebPage> newData) {
            this.oldData = oldData;
            this.newData = newData;
        }


        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // A row is redrawn when its title or favicon string differs between the old and new
            // lists.
            return oldData.get(oldItemPosition).getTitle().equals(newData.get(newItemPosition).getTitle())
                    && oldData.get(oldItemPosition).getWebPage().getFavicon().equals(newData.get(newItemPosition).getWebPage().getFavicon());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity uses UniqueWebPage.equals, so moves and removals are tracked by equal
            // items, not by position.
            return oldData.get(oldItemPosition).equals(newData.get(newItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }

        @Override
        public int getNewListSize() {
            return newData.size();
        }

        @Override
        public int getOldListSize() {
            return oldData.size();
        }
    }

    public class QuickLaunchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvLabel;
        private FavIconView favIconView;
        private View mItemView;

        QuickLaunchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            tvLabel = itemView.findViewById(R.id.tv_site_label);
            favIconView = itemView.findViewById(R.id.image_fav);
            mItemView = itemView;
        }

        View getItemView() {
            return mItemView;
        }

        @Override
        public void onClick(View view) {
            // This uses the same position arithmetic as getItemViewType, so a click reaches the
            // handler for the row's role. Any other position indexes straight into data.
            if (getAdapterPosition() == getItemCount() - EXTRA_ITEMS) {
                if (addBtnListener != null) {
                    addBtnListener.onClick(view);
                }
            } else if (getAdapterPosition() == getItemCount() - (EXTRA_ITEMS - 1)) { //become premium
                premiumClickListener.onClick(view);
            } else {
                if (quickLaunchListener != null) {
                    quickLaunchListener.onItemClicked(data.get(getAdapterPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false for the premium and add rows leaves those long presses unconsumed.
            // Saved pages report true even when no long-click listener is set.
            if (getAdapterPosition() == getItemCount() - (EXTRA_ITEMS - 1)) //premium item
                return false;
            else if (getAdapterPosition() == getItemCount() - EXTRA_ITEMS) //addnew item
                return false;
            else {
                if (longClickListener != null) {
                    longClickListener.onLongItemClicked(v, data.get(getAdapterPosition()));
                }
            }
            return true;
        }
    }

}
