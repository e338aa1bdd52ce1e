package com.mg.kode.kodebrowser.ui.download;

import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * The screens' way to the download service.
 */
public interface IDownloadInteractor {

    void bindService();

    Single<List<KodeFile>> getAllInProgress();

    void cancel(long fileId);

    void pauseDownload(long fileId);

    void startDownload(long fileId);

    /**
     * Runs onProgress on the main thread at the service's refresh interval until
     * stopProgressUpdate.
     */
    void requestProgress(Runnable onProgress);

    void stopProgressUpdate();

    Map<Long, FileProgressInfo> getCurrentProgress();
}
