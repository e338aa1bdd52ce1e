/*
 * Declares the operations for quick-launch entries, which share the web_items table with favorites
 * and are told apart by item_type 'quick_launch'. Saving replaces conflicting rows, and both list
 * queries return entries oldest first by epoch_timestamp.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface QuickLaunchDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveQuickLaunch(UniqueWebPage... options);

    @Delete
    void deleteQuickLaunch(UniqueWebPage... options);

    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' ORDER BY web_items.epoch_timestamp ASC")
    List<UniqueWebPage> getQuickLaunchList();

    /**
     * The Flowable form emits the list again each time web_items changes, including changes made
     * to favorite rows.
     */
    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' ORDER BY web_items.epoch_timestamp ASC")
    Flowable<List<UniqueWebPage>> getQuickLaunchListFlowable();

    @Query("SELECT * FROM web_items WHERE web_items.item_type = 'quick_launch' AND web_items.webpage_url = :url")
    Single<UniqueWebPage> getQuickLaunch(String url);
}
