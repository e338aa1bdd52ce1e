/*
 * Turns the typed text into suggestion rows for a text field that uses this adapter's Filter. The
 * Filter runs find on a worker thread and publishes on the UI thread. Publishing records the text
 * as shownQuery and refills the shared suggestions list. Engine results arrive separately through
 * setSearchEngineItems and are merged only when their query equals the filtered text exactly.
 * Bookmarks and history are copied in through setters and searched on each run; the fields are
 * volatile because the setters and the worker thread both touch them.
 */
package com.mg.kode.kodebrowser.ui.custom.searchbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The search bar's suggestions for the typed text: the search engine's suggestions for that text
 * first, then the bookmarks and the history entries whose title or URL contains it, each URL once.
 */
public class AutocompleteAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<Suggestion> suggestions;
    /**
     * The exact, untrimmed text that engineItems belong to; engine results for any other text are
     * left out of find.
     */
    private volatile String engineQuery = "";
    private volatile List<String[]> engineItems = Collections.emptyList();
    private volatile List<UniqueWebPage> bookmarkItems = Collections.emptyList();
    private volatile List<History> historyItems = Collections.emptyList();
    /**
     * Written only in publishResults and null before the first one, so engine items that arrive
     * earlier are stored but not shown.
     */
    private String shownQuery;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes "", for which find returns no rows.
            List<Suggestion> found = find(constraint == null ? "" : constraint.toString());
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Recorded before show so that engine items arriving later for this same text refresh
            // the rows at once.
            shownQuery = constraint == null ? "" : constraint.toString();
            show((List<Suggestion>) results.values);
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Choosing a row puts its URL, not its title, into the text field.
            return ((Suggestion) resultValue).getUrl();
        }
    };

    /**
     * The caller's list is the adapter's backing store: show clears and refills it, and getCount
     * and getItem read it.
     */
    public AutocompleteAdapter(Context context, List<Suggestion> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    /**
     * The engine's suggestions for query, each a pair of text and search URL; shown at once when
     * the suggestions on screen are for the same text.
     */
    public void setSearchEngineItems(String query, List<String[]> items) {
        engineQuery = query;
        // The list is copied, so later changes to the caller's list don't reach find. In each
        // item, [0] is the shown text and [1] is the URL used as the key.
        engineItems = new ArrayList<>(items);
        // Exact match, case and spaces included, with the last published text; find then runs
        // here, on the caller's thread.
        if (query.equals(shownQuery)) {
            show(find(query));
        }
    }

    public void setBookmarkItems(List<UniqueWebPage> bookmarks) {
        bookmarkItems = new ArrayList<>(bookmarks);
    }

    public void setHistoryItems(List<History> histories) {
        historyItems = new ArrayList<>(histories);
    }

    private List<Suggestion> find(String query) {
        // Matching uses the trimmed, lower-cased text, but the engine check below uses the raw
        // query. For example, "  News " matches titles containing "news", yet engine items are
        // used only if engineQuery is "  News ".
        String text = query.trim().toLowerCase(Locale.getDefault());
        // Blank or whitespace-only text gives no rows, even when engine items exist for it.
        if (text.isEmpty()) {
            return new ArrayList<>();
        }
        // Keyed by URL in insertion order, so engine rows come first, then bookmarks, then
        // history. Two engine items with the same URL keep the first one's position but the later
        // one's text.
        Map<String, Suggestion> found = new LinkedHashMap<>();
        if (query.equals(engineQuery)) {
            for (String[] item : engineItems) {
                // Engine items are not matched against the text; all of them are added.
                found.put(item[1], new Suggestion(item[0], item[1]));
            }
        }
        for (UniqueWebPage bookmark : bookmarkItems) {
            // A bookmark whose URL is already present is skipped, so an engine row with that URL
            // keeps its place and text.
            if (matches(text, bookmark.getTitle(), bookmark.getUrl()) && !found.containsKey(bookmark.getUrl())) {
                found.put(bookmark.getUrl(), new Suggestion(bookmark.getTitle(), bookmark.getUrl()));
            }
        }
        for (History history : historyItems) {
            if (matches(text, history.getTitle(), history.getUrl()) && !found.containsKey(history.getUrl())) {
                found.put(history.getUrl(), new Suggestion(history.getTitle(), history.getUrl()));
            }
        }
        return new ArrayList<>(found.values());
    }

    /**
     * Case-insensitive substring test on either field; a null title or URL simply fails its side.
     * For example, "wiki" matches the title "Wikipedia".
     */
    private static boolean matches(String text, String title, String url) {
        return (title != null && title.toLowerCase(Locale.getDefault()).contains(text))
                || (url != null && url.toLowerCase(Locale.getDefault()).contains(text));
    }

    private void show(List<Suggestion> found) {
        suggestions.clear();
        suggestions.addAll(found);
        // An empty result invalidates the data set instead of reporting a change.
        if (found.isEmpty()) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Suggestion getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the ids change on every refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.autocomplete_item, parent, false);
        Suggestion suggestion = getItem(position);
        ((TextView) view.findViewById(R.id.label_suggestion_title)).setText(suggestion.getTitle());
        ((TextView) view.findViewById(R.id.label_suggestion_url)).setText(suggestion.getUrl());
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
