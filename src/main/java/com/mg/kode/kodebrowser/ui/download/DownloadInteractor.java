/*
 * Joins the download service, reached by binding, to the file repository for the download screens.
 * The service field is set and cleared by the connection callbacks. While it is null, cancel,
 * pause and start do nothing and getCurrentProgress is empty. File reads go through the repository
 * singleton on the io scheduler and are delivered on the main thread. Progress polling runs on a
 * main-looper Handler, with at most one task registered at a time.
 */
package com.mg.kode.kodebrowser.ui.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mg.kode.kodebrowser.data.DefaultKodefileRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.service.DownloadService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds the download service for the app's lifetime and hands the screens' requests to it. Until
 * the service is bound there is no progress, and requests to it are dropped.
 */
public class DownloadInteractor implements IDownloadInteractor {

    private final Context context;
    private final KodeDatabase database;
    /**
     * Bound to the main looper, so onProgress runs on the main thread whatever thread requested
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadService service;
    private Runnable progressTask;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast assumes the service returns its DownloadServiceBinder from onBind.
            service = ((DownloadService.DownloadServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public DownloadInteractor(Context context, KodeDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    public void bindService() {
        // Binds only while no service is connected; BIND_AUTO_CREATE starts the service if it
        // isn't running.
        if (service == null) {
            context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public Single<List<KodeFile>> getAllInProgress() {
        // The Single is lazy: the query runs on an io thread only once subscribed, and its result
        // arrives on the main thread.
        return DefaultKodefileRepository.getInstance().fetchDownloadingFiles(database)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<KodeFile> getFile(long fileId) {
        return DefaultKodefileRepository.getInstance().fetchFileById(database, fileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void deleteFile(KodeFile kodeFile) {
        // Unlike the reads, this runs on the caller's thread, with no scheduler.
        DefaultKodefileRepository.getInstance().deleteFile(database, kodeFile);
    }

    @Override
    public void cancel(long fileId) {
        if (service != null) {
            service.cancelDownload(fileId);
        }
    }

    @Override
    public void pauseDownload(long fileId) {
        if (service != null) {
            service.pauseDownload(fileId);
        }
    }

    @Override
    public void startDownload(long fileId) {
        if (service != null) {
            service.start(fileId, null, null);
        }
    }

    @Override
    public void requestProgress(Runnable onProgress) {
        // Any earlier task is removed first, so a new request replaces the previous callback
        // instead of running beside it.
        stopProgressUpdate();
        progressTask = new Runnable() {
            @Override
            public void run() {
                onProgress.run();
                // Re-posts only if this task is still current. If onProgress itself called
                // stopProgressUpdate, as DetailsPresenter does on completion, or a newer request
                // replaced it, the loop ends here.
                if (progressTask == this) {
                    handler.postDelayed(this, DownloadService.REFRESH_DELAY);
                }
            }
        };
        // The first tick comes after one delay, not immediately.
        handler.postDelayed(progressTask, DownloadService.REFRESH_DELAY);
    }

    @Override
    public void stopProgressUpdate() {
        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
            progressTask = null;
        }
    }

    @Override
    public Map<Long, FileProgressInfo> getCurrentProgress() {
        // Returns the service's own map when bound, and an empty map otherwise.
        return service == null ? Collections.emptyMap() : service.getCurrentProgress();
    }
}
