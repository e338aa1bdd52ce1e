/*
 * Reads and changes finished downloads through KodeDatabase and DefaultKodefileRepository,
 * exposing reads as RxJava Singles and running deletes and renames as fire-and-forget
 * subscriptions on the io scheduler. getAllFinished picks a DAO query by sort code.
 * loadFilesByType groups downloads into image and video lists. loadMediaFilesDuration reads video
 * lengths from the files on disk. The repository singleton is fetched on every call and always
 * given this instance's database.
 */
package com.mg.kode.kodebrowser.ui.file_system;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.data.DefaultKodefileRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class LoadMediaInteractor implements ILoadMediaInteractor {

    /**
     * Ascending codes are 0 to 2 and their descending partners add 10; getAllFinished maps each
     * code to its own DAO query.
     */
    private static final int SORT_NAME = 0;
    private static final int SORT_SIZE = 1;
    private static final int SORT_DATE = 2;
    private static final int SORT_NAME_DESC = 10;
    private static final int SORT_SIZE_DESC = 11;
    private static final int SORT_DATE_DESC = 12;

    /**
     * Keys of the map built by mapMediaToType.
     */
    private static final int IMAGE_TYPE = 1;
    private static final int VIDEO_TYPE = 2;

    private Context context;
    private KodeDatabase database;

    @Inject
    public LoadMediaInteractor(Context context) {
        // The context must be the KodeApplication instance, or this cast throws
        // ClassCastException; the database comes from its application component.
        database = ((KodeApplication) context).getApplicationComponent().getKodeDatabase();
        this.context = context;
    }

    @Override
    public void deleteAll() {
        DefaultKodefileRepository.getInstance().deleteAllFiles(database);
    }


    @Override
    public void deleteFile(long id) {
        // The lookup and the delete both run on the io scheduler, and the delete starts only after
        // the record is found; a failed lookup is just logged.
        DefaultKodefileRepository.getInstance().fetchFileById(database, id).subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<KodeFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(KodeFile kodeFile) {
                        DefaultKodefileRepository.getInstance().deleteFile(database, kodeFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("Error deleting file " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void deleteAllFinished() {
        DefaultKodefileRepository.getInstance().deleteAllFinished(database);
    }

    @Override
    public Single<List<KodeFile>> getAllFinished(int sort) {
        Single<List<KodeFile>> single;
        // Every branch builds the same pipeline: the query runs on the io scheduler when
        // subscribed and the result is delivered on the Android main thread.
        switch (sort) {
            case SORT_NAME_DESC:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderNameDesc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            case SORT_SIZE_DESC:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderSize())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            case SORT_SIZE:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderSizeAsc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            case SORT_DATE_DESC:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderDate())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            case SORT_DATE:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderDateAsc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            case SORT_NAME:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloadedOrderName())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
            default:
                single = Single.fromCallable(() -> database.kodeFileDao().getAllDownloaded())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                break;
        }

        return single;
    }

    @Override
    public Single<List<KodeFile>> loadFilesBySizeInDescendingOrder() {
        // No schedulers are attached here, so the query runs on whatever thread subscribes; the
        // caller must move it off the main thread.
        return Single.fromCallable(() -> {
            List<KodeFile> files = DefaultKodefileRepository.getInstance().fetchDownloadedFiles(database);
            // Comparing o2 to o1 gives descending order, e.g. lengths 5, 20, 8 become 20, 8, 5;
            // Long.compareTo avoids the overflow a subtraction could cause.
            Collections.sort(files, (o1, o2) -> Long.valueOf(o2.getLength()).compareTo(o1.getLength()));
            return files;
        });
    }

    @Override
    public Single<Map<Integer, List<KodeFile>>> loadFilesByType() {
        // defer makes the fetch and grouping happen at subscription time, on the subscriber's
        // thread, rather than when this method is called.
        return Single.defer(() -> {
            List<KodeFile> files = DefaultKodefileRepository.getInstance().fetchDownloadedFiles(database);
            Map<Integer, List<KodeFile>> map = mapMediaToType(files);
            return Single.just(map);
        });
    }

    @Override
    public Single<Map<Long, Long>> loadMediaFilesDuration(List<KodeFile> mediaFiles) {
        return Single.fromCallable(() -> {
            Map<Long, Long> map = new HashMap<>();
            // One retriever is reused for all files and released once after the loop.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            for (KodeFile media : mediaFiles) {
                if (media.isVideo()) {
                    try {
                        retriever.setDataSource(context, Uri.fromFile(new File(media.getFilePath())));
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds, so integer division gives
                        // whole seconds, e.g. "90500" becomes 90.
                        map.put(media.getId(), Long.parseLong(time) / 1000);
                    } catch (IllegalArgumentException e) {
                        Timber.e("Couldn't read the file: %s", media.getFilePath());

                    } catch (RuntimeException e) {
                        // Any other runtime failure records the video with duration 0 instead of
                        // leaving it out.
                        map.put(media.getId(), 0L);
                    }
                }
            }

            // This is skipped if something other than a RuntimeException escapes the loop.
            retriever.release();
            return map;
        });
    }

    /**
     * Groups files into IMAGE_TYPE and VIDEO_TYPE lists, keeping list order; a key appears only
     * when at least one file matches it. Files that are neither type are dropped, and a file that
     * is both goes only to the image list.
     */
    private Map<Integer, List<KodeFile>> mapMediaToType(List<KodeFile> mediaFiles) {
        Map<Integer, List<KodeFile>> map = new HashMap<>();

        for (KodeFile media : mediaFiles) {
            if (media.isImage()) {
                if (!map.containsKey(IMAGE_TYPE)) {
                    map.put(IMAGE_TYPE, new ArrayList<>());
                }
                map.get(IMAGE_TYPE).add(media);
            } else if (media.isVideo()) {
                if (!map.containsKey(VIDEO_TYPE)) {
                    map.put(VIDEO_TYPE, new ArrayList<>());
                }
                map.get(VIDEO_TYPE).add(media);
            }
        }

        return map;
    }

    @Override
    public void renameFile(long id, String name, Runnable runnable) {
        // The name is changed on the fetched record and saved via the repository, which is handed
        // the runnable; if the lookup fails, only the stack trace is printed and the runnable is
        // never passed on.
        DefaultKodefileRepository.getInstance().fetchFileById(database, id).subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<KodeFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(KodeFile kodeFile) {
                        kodeFile.setName(name);
                        DefaultKodefileRepository.getInstance().updateKodeFile(database, kodeFile, runnable);
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }
                });


    }
}
