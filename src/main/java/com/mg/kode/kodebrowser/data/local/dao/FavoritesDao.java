/*
 * Room DAO for bookmarks stored in the shared web_items table. Saves and deletes take any number
 * of pages. Reads come back as a blocking list, as a Single list, both oldest first by
 * epoch_timestamp, or as one page looked up by exact URL.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Single;

import java.util.List;

/**
 * Bookmarks are the web_items rows of item_type 'favorite'.
 */
@Dao
public interface FavoritesDao {
    /**
     * REPLACE makes saving a page whose key already exists overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveFavorite(UniqueWebPage... webBookmark);

    @Delete
    void deleteBookmark(UniqueWebPage... webBookmark);

    @Query("DELETE FROM web_items WHERE web_items.item_type = 'favorite'")
    void deleteAll();

    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'favorite' ORDER BY web_items.epoch_timestamp ASC")
    List<UniqueWebPage> getBookmarks();

    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'favorite' ORDER BY web_items.epoch_timestamp ASC")
    Single<List<UniqueWebPage>> getBookmarksSingle();

    /**
     * A Room Single over a query that finds no row fails with EmptyResultSetException rather than
     * emitting null.
     */
    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'favorite' AND web_items.webpage_url = :webpage_url")
    Single<UniqueWebPage> getBookmark(String webpage_url);
}
