/*
 * Feeds a RecyclerView with news articles, showing each one as a thumbnail loaded by Picasso plus
 * a heading. The list can be replaced wholesale with setData or extended with addArticles. Both
 * keep the RecyclerView informed through the adapter notify calls. Rows come from the news_item
 * layout and are held by NewsListViewHolder.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.NewsArticle;
import com.mg.kode.kodebrowser.ui.base.ItemClickedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListViewHolder> {

    private View.OnClickListener mAddBtnListener;
    private List<NewsArticle> mData;
    private ItemClickedListener mListener;


    /**
     * A null list becomes an empty ArrayList. Any other list is kept as the same object, so
     * addArticles later appends to the caller's list.
     */
    NewsListAdapter(List<NewsArticle> data) {
        mData = data == null ? new ArrayList<>(0) : data;
    }

    NewsListAdapter(List<NewsArticle> data, ItemClickedListener listener) {
        this(data);
        mListener = listener;
    }

    NewsArticle getArticle(int position) {
        return mData.get(position);
    }


    /**
     * A null argument is ignored. The inserted range starts at the old size. For example, with 10
     * articles, adding 5 gives size 15, so rows 10 to 14 are announced.
     */
    void addArticles(List<NewsArticle> data) {
        if (data != null) {

            mData.addAll(data);
            notifyItemRangeInserted(mData.size() - data.size(), data.size());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(NewsListViewHolder holder, int position) {
        NewsArticle currentArticle = getArticle(position);

        // Picasso loads the thumbnail asynchronously into the recycled ImageView, and shows the
        // add_button drawable if the load fails.
        Picasso.get()
                .load(currentArticle.getThumnailLink())
                .error(R.drawable.add_button)
                .into(holder.mIvThumbnail);

        holder.mTvHeading.setText(currentArticle.getTitle());

    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new ViewHolder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        NewsListViewHolder holder = new NewsListViewHolder(v);

        return holder;
    }


    /**
     * A null argument keeps the current list. Otherwise the reference is swapped and every row is
     * redrawn, because no finer diff is computed.
     */
    public void setData(List<NewsArticle> data) {
        if (data != null) {
            mData = data;
            notifyDataSetChanged();
        }

    }


    /**
     * Finds the heading, thumbnail and favicon views once per inflated row and registers itself as
     * the row's click listener.
     */
    public class NewsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTvHeading;
        private ImageView mIvThumbnail;
        private ImageView mTvFavicon;

        NewsListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTvHeading = itemView.findViewById(R.id.tv_news_item_heading);
            mIvThumbnail = itemView.findViewById(R.id.iv_news_item_thumbnail);
            mTvFavicon = itemView.findViewById(R.id.iv_news_item_favicon);

        }


        @Override
        public void onClick(View v) {


        }
    }
}
