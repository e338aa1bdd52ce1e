/*
 * Room DAO for the history table. Inserts replace on conflict, and deletes match on visited_at.
 * Reads come back as Singles, newest first for the full list and for a time range.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.mg.kode.kodebrowser.data.model.History;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(History history);

    @Query("DELETE FROM history WHERE visited_at = :visitedAt")
    void deleteHistory(long visitedAt);

    @Query("DELETE FROM history")
    void clearAllHistories();

    /**
     * BETWEEN includes both ends, so visits stamped exactly at startTime or endTime are returned.
     */
    @Query("SELECT * FROM history WHERE (history.visited_at BETWEEN :startTime AND :endTime) ORDER BY history.visited_at DESC")
    Single<List<History>> getHistories(long startTime, long endTime);

    /**
     * The keyword is used as a LIKE pattern exactly as given, so the caller must add % wildcards.
     * Without them, 'news' matches only a title or URL equal to news, ignoring ASCII case.
     */
    @Query("SELECT * FROM history WHERE history.title LIKE :keyword OR history.url LIKE :keyword")
    Single<List<History>> findHistories(String keyword);

    @Query("SELECT * FROM history ORDER BY history.visited_at DESC")
    Single<List<History>> getAllHistories();
}
