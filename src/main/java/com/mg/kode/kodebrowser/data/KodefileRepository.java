package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.util.List;

/**
 * Downloaded and downloading files. The Singles run when subscribed; fetchDownloadedFiles and the
 * two-argument insertKodeFile run on the calling thread; the other methods start their work at
 * once in the background.
 */
public interface KodefileRepository {
    Single<KodeFile> fetchFileById(KodeDatabase database, long id);

    Single<List<KodeFile>> fetchDownloadingFiles(KodeDatabase database);

    /**
     * Blocks for the whole query on the caller's thread, so keep it off the main thread.
     */
    List<KodeFile> fetchDownloadedFiles(KodeDatabase database);

    /**
     * Returns only after the row is written, since it runs on the calling thread.
     */
    void insertKodeFile(KodeDatabase database, KodeFile kodeFile);

    /**
     * The callback gets the new row's id on the main thread.
     */
    void insertKodeFile(KodeDatabase database, KodeFile kodeFile, InsertCallback callback);

    /**
     * Returns before the row is saved. Use the form with a Runnable to act once it is.
     */
    void updateKodeFile(KodeDatabase database, KodeFile kodeFile);

    /**
     * The runnable runs on the main thread once the row is saved.
     */
    void updateKodeFile(KodeDatabase database, KodeFile kodeFile, Runnable onUpdated);

    /**
     * downloadId is an int while the row id is a long; they are separate keys and are not
     * interchangeable.
     */
    void updateDownloadId(KodeDatabase database, long kodeFileId, int downloadId);

    /**
     * Deletes the file from storage and its row.
     */
    void deleteFile(KodeDatabase database, KodeFile kodeFile);

    void deleteAllFiles(KodeDatabase database);

    void deleteAllFinished(KodeDatabase database);

    interface InsertCallback {
        void onInserted(long fileId);
    }
}
