// Stand-in for MoPub's MoPubRecyclerAdapter (mopub-sdk-native-static 5.4.1, not served by the
// registry; an ad network is not rebuilt). Loads no ad: it shows the app's own adapter's rows as
// they are, and passes their changes on.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter originalAdapter;

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        // The activity and the positioning are ignored here, so no ad slots are ever reserved,
        // while MoPub's own adapter uses them to place ads among the app's rows.
        this.originalAdapter = originalAdapter;
        setHasStableIds(originalAdapter.hasStableIds());
        originalAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * The renderer is dropped in this stub; in MoPub it is what draws the ad rows.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void loadAds(String adUnitId) {
        // No ad server here: no ad row is ever inserted.
    }

    public void clearAds() {
    }

    /** Without ad rows every position is the original adapter's own. */
    public int getOriginalPosition(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }
}
