/*
 * Lists the saved bookmarks and returns the one the user picks to the screen that started this
 * one, as an activity result. The activity sets up the list, attaches to the injected presenter
 * and asks it for the bookmarks. The presenter answers through showBookmarks, which hands the list
 * to the inner adapter. A tap on a row, or the new-tab menu option, ends the activity through
 * finishWith. The delete option goes back to the presenter, and the screen stays open.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The bookmarks, oldest first. Opening one returns it to the tabs screen under "bookmark", with its
 * URL under "url": result 4 loads it in the current tab, result 3 in a new tab.
 */
public class BookmarksActivity extends BaseActivity implements BookmarksContract.View {

    private static final int RESULT_OPEN_IN_NEW_TAB = 3;
    private static final int RESULT_OPEN = 4;

    @Inject
    BookmarksContract.Presenter presenter;

    /**
     * Created with the activity and set on the list in onCreate. showBookmarks swaps this
     * adapter's data in place, so the same adapter serves every reload.
     */
    private final BookmarksAdapter adapter = new BookmarksAdapter();

    public static Intent getIntent(Context context) {
        return new Intent(context, BookmarksActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bookmarks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the presenter is used below; without it the presenter field would
        // still be null.
        getActivityComponent().inject(this);

        RecyclerView bookmarksList = findViewById(R.id.rv_bookmarks);
        bookmarksList.setLayoutManager(new LinearLayoutManager(this));
        bookmarksList.setAdapter(adapter);

        // The presenter is attached before it is asked for the bookmarks, because it delivers its
        // answer through the attached view.
        presenter.onAttach(this);
        presenter.getAllBookmarks();
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showBookmarks(List<UniqueWebPage> bookmarks) {
        // The list is replaced, not copied. notifyDataSetChanged then rebinds every row: after a
        // delete that leaves 2 of 3 bookmarks, the list shrinks to 2 rows.
        adapter.bookmarks = bookmarks;
        adapter.notifyDataSetChanged();
    }

    private void showOptions(UniqueWebPage bookmark) {
        CharSequence[] options = {getString(R.string.open_in_new_tab), getString(R.string.delete)};
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> {
                    // Index 0 is the first option, open in new tab. Any other index, here only 1,
                    // is delete.
                    if (which == 0) {
                        finishWith(RESULT_OPEN_IN_NEW_TAB, bookmark);
                    } else {
                        presenter.deleteBookmark(bookmark);
                    }
                })
                .show();
    }

    /**
     * The bookmark's parcel leaves out its web page, so the URL travels in its own extra.
     */
    private void finishWith(int resultCode, UniqueWebPage bookmark) {
        // setResult comes before finish so that the result is carried back to the caller.
        setResult(resultCode, new Intent().putExtra("bookmark", bookmark).putExtra("url", bookmark.getUrl()));
        finish();
    }

    /**
     * Rows in the history row layout: title and URL; a tap opens, the option button offers opening
     * in a new tab and deleting.
     */
    private class BookmarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Empty until the presenter first answers, so the list starts with no rows.
         */
        private List<UniqueWebPage> bookmarks = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
            ((ImageView) row.findViewById(R.id.image_fav)).setImageResource(R.drawable.ic_default_fav_icon);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row;
            // the row's views are read through itemView.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UniqueWebPage bookmark = bookmarks.get(position);
            ((TextView) holder.itemView.findViewById(R.id.label_title)).setText(bookmark.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.label_url)).setText(bookmark.getUrl());
            // Listeners are set on every bind because recycled rows show other bookmarks. Each
            // lambda holds the bookmark of this bind.
            holder.itemView.setOnClickListener(v -> finishWith(RESULT_OPEN, bookmark));
            holder.itemView.findViewById(R.id.button_option).setOnClickListener(v -> showOptions(bookmark));
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }
    }
}
