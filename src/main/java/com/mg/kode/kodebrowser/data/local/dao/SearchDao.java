package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Search engines, and the search history kept as web_items rows of item_type 'history'.
 */
@Dao
public abstract class SearchDao {
    /**
     * A row that clashes on a key is deleted and the new row is inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveHistory(UniqueWebPage... webItem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveSearchEngine(SearchEngine... searchEngine);

    /**
     * Rows are matched by _id only; engines with no stored row are skipped.
     */
    @Delete
    public abstract void deleteEngine(SearchEngine... searchEngines);

    @Query("DELETE FROM web_items WHERE web_items.item_type = 'history'")
    public abstract void deleteAllHistory();

    /**
     * Room emits again each time the search_engine table changes.
     */
    @Query("SELECT * FROM search_engine")
    public abstract Flowable<List<SearchEngine>> getSearchEngines();

    @Query("SELECT * FROM web_items WHERE web_items.title LIKE :query OR web_items.webpage_url LIKE :query ORDER BY web_items.epoch_timestamp DESC")
    abstract List<UniqueWebPage> searchPages(String query);

    /**
     * The stored pages of any item type whose title or URL contains the text, newest first.
     */
    public List<UniqueWebPage> findPages(String text) {
        // A % or _ inside the text still acts as a LIKE wildcard, so "a_b" also matches "axb".
        return searchPages("%" + text + "%");
    }
}
