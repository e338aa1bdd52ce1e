/*
 * Declares the tab table's queries: insert, lookup by id, list by creation time, latest by update
 * time, count, two updates and two deletes.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.mg.kode.kodebrowser.data.model.Tab;

import io.reactivex.Single;

import java.util.List;

/**
 * Browser tabs. The most recent tab is the one updated last.
 */
@Dao
public interface TabDao {
    /**
     * Returns the id of the new row.
     */
    @Insert
    long insert(Tab tab);

    @Query("SELECT * FROM tab WHERE id = :id")
    Single<Tab> getTab(long id);

    @Query("SELECT * FROM tab ORDER BY created_at ASC")
    Single<List<Tab>> getAllTabs();

    @Query("SELECT * FROM tab ORDER BY updated_at DESC LIMIT 1")
    Single<Tab> getRecentTab();

    @Query("SELECT COUNT(*) FROM tab")
    Single<Integer> countTabs();

    /**
     * Changes only updated_at, which is enough to make this tab the one getRecentTab returns.
     */
    @Query("UPDATE tab SET updated_at = :updatedAt WHERE id = :id")
    void updateTab(long id, long updatedAt);

    /**
     * Overwrites all five named columns; passing null clears that column.
     */
    @Query("UPDATE tab SET title = :title, url = :url, updated_at = :updatedAt, preview = :preview, web_view_state = :webViewState WHERE id = :id")
    void updateTab(long id, String title, String url, long updatedAt, byte[] preview, byte[] webViewState);

    @Query("DELETE FROM tab WHERE id = :id")
    void removeTab(long id);

    @Query("DELETE FROM tab")
    void clearAllTabs();
}
