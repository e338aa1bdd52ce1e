/*
 * Manages download file records and the files on disk they point to, as one eager instance that
 * takes the database on each call. Writes without a callback go through inBackground onto RxJava's
 * single-thread scheduler, so they run in call order. Writes with a callback run on the IO pool
 * and report on the Android main thread. Deletes remove the file before the row, and errors are
 * only logged.
 */
package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class DefaultKodefileRepository implements KodefileRepository {
    /**
     * Created when the class loads; the constructor takes nothing, so there is no setup to order.
     */
    private static final DefaultKodefileRepository INSTANCE = new DefaultKodefileRepository();

    private DefaultKodefileRepository() {
    }

    public static DefaultKodefileRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Fails with a NullPointerException when no row has this id.
     */
    @Override
    public Single<KodeFile> fetchFileById(KodeDatabase database, long id) {
        // Runs on the subscriber's thread, because no scheduler is set.
        return Single.fromCallable(() -> database.kodeFileDao().getFileById(id));
    }

    @Override
    public Single<List<KodeFile>> fetchDownloadingFiles(KodeDatabase database) {
        return database.kodeFileDao().getAllDownloadingSingle();
    }

    @Override
    public List<KodeFile> fetchDownloadedFiles(KodeDatabase database) {
        return database.kodeFileDao().getAllDownloaded();
    }

    @Override
    public void insertKodeFile(KodeDatabase database, KodeFile kodeFile) {
        database.kodeFileDao().insertFile(kodeFile);
    }

    @Override
    public void insertKodeFile(KodeDatabase database, KodeFile kodeFile, InsertCallback callback) {
        // Whatever insertFile returns is handed to onInserted on the main thread; a failure skips
        // the callback and is logged.
        Single.fromCallable(() -> database.kodeFileDao().insertFile(kodeFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onInserted, Timber::e);
    }

    @Override
    public void updateKodeFile(KodeDatabase database, KodeFile kodeFile) {
        inBackground(() -> database.kodeFileDao().updateFile(kodeFile));
    }

    @Override
    public void updateKodeFile(KodeDatabase database, KodeFile kodeFile, Runnable onUpdated) {
        // This variant runs on the IO pool, so it is not ordered with writes that inBackground
        // queues.
        Completable.fromAction(() -> database.kodeFileDao().updateFile(kodeFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUpdated::run, Timber::e);
    }

    @Override
    public void updateDownloadId(KodeDatabase database, long kodeFileId, int downloadId) {
        inBackground(() -> database.kodeFileDao().updateDownloadId(kodeFileId, downloadId));
    }

    @Override
    public void deleteFile(KodeDatabase database, KodeFile kodeFile) {
        inBackground(() -> {
            // The file goes first, while its path is in hand. File.delete reports failure only by
            // returning false, so the row is dropped even if the file stays.
            deleteFromStorage(kodeFile);
            database.kodeFileDao().delete(kodeFile);
        });
    }

    @Override
    public void deleteAllFiles(KodeDatabase database) {
        inBackground(() -> {
            for (KodeFile kodeFile : database.kodeFileDao().getAll()) {
                deleteFromStorage(kodeFile);
            }
            database.kodeFileDao().deleteAll();
        });
    }

    /**
     * Unfinished downloads keep their files and rows.
     */
    @Override
    public void deleteAllFinished(KodeDatabase database) {
        inBackground(() -> {
            for (KodeFile kodeFile : database.kodeFileDao().getAllDownloaded()) {
                deleteFromStorage(kodeFile);
            }
            database.kodeFileDao().deleteAllFinished();
        });
    }

    private static void deleteFromStorage(KodeFile kodeFile) {
        if (kodeFile.getFilePath() != null) {
            // A null path means no file was stored, so there is nothing to delete.
            new File(kodeFile.getFilePath()).delete();
        }
    }

    /**
     * On one thread, in the order the writes are asked for, so that a row's last write stands.
     */
    private static void inBackground(Action action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.single())
                .subscribe(() -> {}, Timber::e);
    }
}
