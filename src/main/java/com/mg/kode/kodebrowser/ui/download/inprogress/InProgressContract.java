package com.mg.kode.kodebrowser.ui.download.inprogress;

import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The in-progress downloads list: its view, the rows it binds and its presenter.
 */
public interface InProgressContract {

    interface InProgressView extends BaseContract.View {
        void showNoDownloadsHint(boolean shouldShow);

        void onDataLoaded(List<KodeFile> files);

        void onError(String message);

        void removeFileFromList(int position);

        /**
         * A progress refresh is due; the view asks the presenter to update the files.
         */
        void onProgressAvailable();

        void onFileComplete();

        /**
         * The view finds the row through getPositionFromFileId and refreshes only that row.
         */
        void onFileProgress(KodeFile kodeFile);
    }

    interface InProgressItemView {
        void setFileName(String fileName);

        void setProgress(int progress);

        void setCompletedSize(String completedSize);

        void setIcon(String filePath);

        void setPauseAvailable(boolean pauseAvailable);

        void setEta(String eta);

        void showError(boolean show);

        void showPending(boolean show);

        /**
         * Called while a row is bound; the listeners read the adapter position at click time, so a
         * recycled holder acts on the row it currently shows.
         */
        void setClickListeners();
    }

    interface InProgressPresenter<V extends InProgressView> extends BaseContract.Presenter<V> {
        void loadFiles();

        int getItemListCount();

        void onBindView(InProgressItemView itemView, int position);

        void onItemClick(int position);

        void onItemCancelClick(int position);

        /**
         * True when the click resumed the download, false when it paused it.
         */
        boolean onItemPauseResumeClick(int position);

        /**
         * Started from the fragment's onResume and stopped by stopProgressUpdate from its onPause.
         */
        void requestProgress();

        void stopProgressUpdate();

        void updateFilesProgress();

        void clearAll();

        /**
         * InProgressListFragment refreshes a row only for results of zero or more, so a file that
         * is not listed needs a negative result.
         */
        int getPositionFromFileId(long fileId);
    }
}
