/*
 * Declares the database operations on the kode_file table, which holds both finished downloads
 * (is_downloaded = 1) and ones still in progress (is_downloaded = 0). Most queries return plain
 * lists or single rows for blocking callers, with one Single variant for in-progress files. The
 * sorted listings differ only in ORDER BY key and direction, and inserts and updates replace on
 * conflict.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface KodeFileDao {
    @Query("SELECT * FROM kode_file")
    List<KodeFile> getAll();

    @Query("SELECT * FROM kode_file where id = :id")
    KodeFile getFileById(long id);

    /**
     * Returns a single KodeFile even when several rows share the name.
     */
    @Query("SELECT * FROM kode_file where name = :fullName")
    KodeFile getFileByName(String fullName);

    /**
     * Filters on url, exactly as getFileByUrl does, so for the same string both return the same
     * row; the file_path column is not consulted here.
     */
    @Query("SELECT * FROM kode_file where url = :filePath")
    KodeFile getFileByPath(String filePath);

    @Query("SELECT * FROM kode_file where url = :url")
    KodeFile getFileByUrl(String url);

    @Query("SELECT * FROM kode_file where is_downloaded = 0")
    Single<List<KodeFile>> getAllDownloadingSingle();

    @Query("SELECT COUNT(*) from kode_file")
    int countFiles();

    @Query("SELECT * FROM kode_file where is_downloaded = 1")
    List<KodeFile> getAllDownloaded();

    /**
     * UPPER makes the name sort ignore ASCII case, so "apple" comes before "Banana".
     */
    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY UPPER(name) ASC")
    List<KodeFile> getAllDownloadedOrderName();

    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY UPPER(name) DESC")
    List<KodeFile> getAllDownloadedOrderNameDesc();

    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY length_bytes DESC")
    List<KodeFile> getAllDownloadedOrderSize();

    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY length_bytes ASC")
    List<KodeFile> getAllDownloadedOrderSizeAsc();

    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY date DESC")
    List<KodeFile> getAllDownloadedOrderDate();

    @Query("SELECT * FROM kode_file where is_downloaded = 1 ORDER BY date ASC")
    List<KodeFile> getAllDownloadedOrderDateAsc();

    @Query("SELECT * FROM kode_file where is_downloaded = 0 ORDER BY id DESC")
    List<KodeFile> getAllDownloading();

    @Query("SELECT * FROM kode_file where url = :url AND is_downloaded = 0")
    KodeFile getFileInProgressByUrl(String url);

    /**
     * Changes only the name column of the row with that id; every other field is untouched.
     */
    @Query("UPDATE kode_file SET name = :newName WHERE id = :kodeFileId")
    void rename(long kodeFileId, String newName);

    @Query("UPDATE kode_file SET download_id = :downloadId WHERE id = :kodeFileId")
    void updateDownloadId(long kodeFileId, int downloadId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(KodeFile... kodeFiles);

    /**
     * Matches the row by its primary key and returns how many rows were updated.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateFile(KodeFile kodeFile);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFile(KodeFile kodeFile);

    @Delete
    void delete(KodeFile kodeFile);

    /**
     * Deletes by file_path, a different column from the url that getFileByPath searches.
     */
    @Query("DELETE FROM kode_file WHERE file_path = :filePath")
    void delete(String filePath);

    /**
     * The in-progress file with the highest id.
     */
    @Query("SELECT * FROM kode_file WHERE is_downloaded = 0 ORDER BY id DESC LIMIT 1")
    KodeFile getLatestAdded();

    @Query("DELETE FROM kode_file")
    void deleteAll();

    @Query("DELETE FROM kode_file WHERE is_downloaded = 1")
    int deleteAllFinished();

    /**
     * Counts every row, finished or not, like countFiles but as a boxed Long.
     */
    @Query("SELECT COUNT(*) FROM kode_file")
    Long getDownloadsCount();
}
