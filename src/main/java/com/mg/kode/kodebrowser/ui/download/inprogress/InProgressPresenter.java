/*
 * Presenter for the list of downloads still in progress: it keeps filesList as the model behind
 * the view's rows and refreshes it from IDownloadInteractor. onAttach triggers loadFiles, which
 * replaces the list and hands it to the view. After that, periodic updateFilesProgress calls merge
 * status from the interactor into the same KodeFile objects. Row callbacks (bind, cancel,
 * pause/resume, clear) index filesList by adapter position, so every removal here is mirrored in
 * the view at the same index.
 */
package com.mg.kode.kodebrowser.ui.download.inprogress;

import com.mg.kode.kodebrowser.data.model.FileProgressInfo;
import com.mg.kode.kodebrowser.data.model.FileStatus;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class InProgressPresenter<V extends InProgressContract.InProgressView> extends BasePresenter<V>
        implements InProgressContract.InProgressPresenter<V> {

    /**
     * Row model; position i in the view's list must be element i here, which is why removals
     * happen in step with removeFileFromList.
     */
    private List<KodeFile> filesList;

    private IDownloadInteractor downloadInteractor;

    @Inject
    public InProgressPresenter(IDownloadInteractor downloadInteractor) {
        this.filesList = new ArrayList<>();
        this.downloadInteractor = downloadInteractor;
    }

    @Override
    public void loadFiles() {
        // The whole list is replaced rather than merged, so per-file state set by earlier progress
        // updates is dropped on reload.
        downloadInteractor.getAllInProgress().subscribe(kodeFileList -> {
            Timber.d("Loading files in progress done, %s files in progress", kodeFileList.size());
            filesList.clear();
            filesList.addAll(kodeFileList);
            // The view may be detached by the time the result arrives, so the result is still
            // stored but not shown.
            if (getView() != null) {
                getView().showNoDownloadsHint(kodeFileList.size() == 0);
                getView().onDataLoaded(kodeFileList);
            }
        }, error -> {
            Timber.e(error,"Error loading files in progress");
            if (getView() != null)
                getView().onError("Couldn't load the files");
        });

    }

    @Override
    public int getItemListCount() {
        return filesList.size();
    }

    @Override
    public void onBindView(InProgressContract.InProgressItemView itemView, int position) {
        KodeFile kodeFile = filesList.get(position);

        itemView.setFileName(kodeFile.getName());
        itemView.setProgress(kodeFile.getProgress());
        itemView.setCompletedSize(StringFormatUtils.formatCompleteSize(kodeFile.getSizeReady(), kodeFile.getLength()));
        itemView.setIcon(kodeFile.getFilePath());
        // Pause is offered for active and pending downloads; onItemPauseResumeClick uses the same
        // test to decide which action to take.
        itemView.setPauseAvailable(kodeFile.isInProgress() || kodeFile.isPending());

        String eta = StringFormatUtils.calculateAndFormatEta(kodeFile.getSizeReady(), kodeFile.getLength(), kodeFile.getSpeed());
        // A null or empty ETA leaves the row's ETA field untouched.
        if (eta != null && !eta.equals("")) itemView.setEta(eta);

        // Pending wins over error: a pending file with a stale error still shows only the pending
        // state.
        if (kodeFile.isPending()) {
            itemView.showError(false);
            itemView.showPending(true);

        } else if (kodeFile.getError() != null) {
            itemView.showPending(false);
            itemView.showError(true);

        } else {
            // make sure no error tint or pending progress bar is shown
            itemView.showPending(false);
            itemView.showError(false);
        }

        itemView.setClickListeners();
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemCancelClick(int position) {
        // The id is read before removal, because position no longer points at this file
        // afterwards.
        downloadInteractor.cancel(filesList.get(position).getId());

        filesList.remove(position);
        getView().removeFileFromList(position);

        getView().showNoDownloadsHint(filesList.size() == 0);
    }

    @Override
    public boolean onItemPauseResumeClick(int position) {
        KodeFile kodeFile = filesList.get(position);

        // Returns false after pausing and true after starting, so the caller learns whether the
        // download is now running.
        if (kodeFile.isInProgress() || kodeFile.isPending()) {
            downloadInteractor.pauseDownload(kodeFile.getId());
            return false;
        } else {
            downloadInteractor.startDownload(kodeFile.getId());
            return true;
        }
    }

    @Override
    public void requestProgress() {
        // The interactor calls the callback later, and the callback only signals the view that
        // fresh data can be pulled.
        downloadInteractor.requestProgress(() -> getView().onProgressAvailable());
    }

    @Override
    public void stopProgressUpdate() {
        downloadInteractor.stopProgressUpdate();
    }

    @Override
    public void updateFilesProgress() {
        // Each id in the progress map is matched against filesList; ids with no file in the list
        // change nothing.
        Map<Long, FileProgressInfo> fileProgressInfoMap = downloadInteractor.getCurrentProgress();
        for (Long id: fileProgressInfoMap.keySet()) {
            // Iterates a copy because a completed file is removed from filesList inside the loop,
            // which would otherwise break the iteration.
            for (KodeFile kodeFile: new ArrayList<>(filesList)) {

                if (kodeFile.getId() == id) {
                    FileProgressInfo progressInfo = fileProgressInfoMap.get(id);

                    // A missing map entry is treated the same as COMPLETED, so the file leaves the
                    // list.
                    if (progressInfo == null ||
                            progressInfo.getFileStatus() == FileStatus.COMPLETED) {
                        // file download completed
                        getView().removeFileFromList(filesList.indexOf(kodeFile));
                        filesList.remove(kodeFile);
                        getView().onFileComplete();
                        kodeFile.setPending(false);
                        kodeFile.setError(null);

                    } else if (progressInfo.getFileStatus() == FileStatus.IN_PROGRESS) {
                        // file download in progress
                        if (progressInfo.getDownload() != null) {
                            // Sizes and speed are only refreshed when the progress info carries a
                            // download object; otherwise the previous values stay.
                            kodeFile.setSizeReady(progressInfo.getDownload().getDownloaded());
                            kodeFile.setSpeed(progressInfo.getLastKnownSpeed());

                            kodeFile.setPending(false);
                            kodeFile.setError(null);
                        }

                    } else {
                        // check first if there is a weird error
                        if (progressInfo.getError() != null) {
                            // An error is recorded only when a download object is present; a
                            // PENDING status with an error also takes this branch and does not set
                            // pending.
                            if (progressInfo.getDownload() != null) {
                                kodeFile.setError(progressInfo.getError());
                                kodeFile.setPending(false);
                            }

                        } else if (progressInfo.getFileStatus() == FileStatus.PENDING) {
                            // file download is pending
                            kodeFile.setPending(true);
                            kodeFile.setError(null);
                        }
                    }

                    // set in progress status
                    if (progressInfo != null && progressInfo.getDownload() != null) {
                        // inProgress drives the pause button in onBindView and the choice in
                        // onItemPauseResumeClick.
                        kodeFile.setInProgress(progressInfo.getFileStatus() == FileStatus.IN_PROGRESS);

                        // backup for length
                        if (kodeFile.getLength() <= 0)
                            kodeFile.setLength(progressInfo.getBytesTotal());
                    }
                }

                getView().onFileProgress(kodeFile);
            }
        }
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);

        // Loading after super.onAttach ensures getView() returns the new view when results arrive.
        loadFiles();
    }

    @Override
    public void clearAll() {
        // Copy kept so the ids are still available for cancelling after filesList is emptied.
        List<KodeFile> files = new ArrayList<>(filesList);
        // Removing from the end keeps each index valid in both the list and the view: with 3 files
        // it removes 2, then 1, then 0.
        for (int i = filesList.size() - 1; i >= 0; i--) {
            filesList.remove(i);
            getView().removeFileFromList(i);
        }

        for (KodeFile file : files)
            downloadInteractor.cancel(file.getId());
    }

    @Override
    public int getPositionFromFileId(long fileId) {
        // Linear scan by id; returns -1 when no row holds that file.
        for (int i = 0; i < filesList.size(); i++) {
            KodeFile file = filesList.get(i);
            if (file.getId() == fileId)
                return i;
        }
        return -1;
    }
}
