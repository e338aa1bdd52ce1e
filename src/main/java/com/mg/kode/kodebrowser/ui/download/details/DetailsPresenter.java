/*
 * Shows one file's row and, while it isn't downloaded, polls the interactor's progress map. On
 * each tick the file's entry is copied into the held KodeFile and the file is shown again. Polling
 * stops when the status is COMPLETED or the presenter is detached. Pause/resume and cancel read
 * the held file, so they depend on loadFile's result having arrived.
 */
package com.mg.kode.kodebrowser.ui.download.details;

import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.FileStatus;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import javax.inject.Inject;

/**
 * Follows one file through the download service's progress map, as the in-progress list does.
 */
public class DetailsPresenter<V extends DetailsContract.DetailsView> extends BasePresenter<V>
        implements DetailsContract.DetailsPresenter<V> {

    private final IDownloadInteractor downloadInteractor;
    private final KodeInterstitialAdHolder interstitialAdHolder;
    private KodeFile kodeFile;

    @Inject
    public DetailsPresenter(IDownloadInteractor downloadInteractor, KodeInterstitialAdHolder interstitialAdHolder) {
        this.downloadInteractor = downloadInteractor;
        this.interstitialAdHolder = interstitialAdHolder;
    }

    @Override
    public void loadFile(long fileId) {
        // A load failure passes its message to the view.
        getCompositeDisposable().add(downloadInteractor.getFile(fileId).subscribe(file -> {
            kodeFile = file;
            getView().showFile(file);
            if (!file.isDownloaded()) {
                downloadInteractor.requestProgress(this::updateProgress);
            }
        }, error -> getView().onError(error.getMessage())));
    }

    private void updateProgress() {
        // The entry is keyed by file id. It is missing while the service is unbound or has no
        // entry for the file, and then the tick changes nothing.
        FileProgressInfo progressInfo = downloadInteractor.getCurrentProgress().get(kodeFile.getId());
        // Also covers a tick that lands after the view is gone.
        if (progressInfo == null || getView() == null) {
            return;
        }
        if (progressInfo.getDownload() != null) {
            kodeFile.setSizeReady(progressInfo.getDownload().getDownloaded());
            // A total is adopted only when positive, so an unknown total doesn't overwrite the
            // stored length.
            if (progressInfo.getDownload().getTotal() > 0) {
                kodeFile.setLength(progressInfo.getDownload().getTotal());
            }
        }
        FileStatus status = progressInfo.getFileStatus();
        kodeFile.setSpeed(progressInfo.getLastKnownSpeed());
        kodeFile.setInProgress(status == FileStatus.IN_PROGRESS);
        kodeFile.setPending(status == FileStatus.PENDING);
        // The error is kept only in ERROR status and cleared in every other status.
        kodeFile.setError(status == FileStatus.ERROR ? progressInfo.getError() : null);
        kodeFile.setDownloaded(status == FileStatus.COMPLETED);
        // Stopping here, inside the tick, also keeps the interactor's loop from re-posting.
        if (kodeFile.isDownloaded()) {
            downloadInteractor.stopProgressUpdate();
        }
        getView().showFile(kodeFile);
    }

    @Override
    public void onPauseResumeClick() {
        // Any state other than in progress (paused, pending or error) leads to startDownload.
        if (kodeFile.isInProgress()) {
            downloadInteractor.pauseDownload(kodeFile.getId());
        } else {
            downloadInteractor.startDownload(kodeFile.getId());
        }
    }

    @Override
    public void onCancelClick() {
        downloadInteractor.cancel(kodeFile.getId());
        // The view is told at once, without waiting for the service; with no service bound, the
        // cancel itself is dropped.
        getView().onFileRemoved();
    }

    @Override
    public void onDetach() {
        // Polling stops before the base detach, so no tick reaches a detached view.
        downloadInteractor.stopProgressUpdate();
        super.onDetach();
    }
}
