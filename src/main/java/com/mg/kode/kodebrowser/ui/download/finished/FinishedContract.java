/*
 * Splits the finished-downloads screen into a view, a row binder and a presenter that holds the
 * loaded and filtered file lists. FinishedListAdapter asks the presenter for the row count and
 * each row's binding, and passes row clicks to it. The adapter's filter feeds its result back
 * through setData, and the presenter answers through the view methods.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import android.net.Uri;

import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The finished downloads list: its view, the rows it binds and its presenter.
 */
public interface FinishedContract {

  interface FinishedView extends BaseContract.View {
    void applyFilterAndSort();

    void onDataLoaded(List<KodeFile> filteredFiles);

    void onItemDeleted(int position);

    void onItemUpdated(int position);

    void showItem(int position);

    void showItemActionsDialog(int position);

    void showNoDownloadsHint(boolean shouldShow);
  }

  /**
   * Turns a row position of a list that holds ad rows into a file index.
   */
  interface IndexAdListener {
    int retrieveIndex(int index);
  }

  interface FinishedViewItem {
    void setTitle(String title);

    void setSize(String size);

    void setDuration(String duration);

    void setVideoThumbnail(String filePath);

    void setThumbnail(String filePath);
  }

  interface FinishedPresenter<V extends FinishedView> extends BaseContract.Presenter<V> {
    void deleteAll();

    void deleteItem(int itemPosition);

    String getFileName(int itemPosition);

    int getFilesCount();

    List<KodeFile> getFilteredFiles();

    int getFilteredFilesCount();

    List<Uri> getFilteredUris();

    KodeFile getItemAtPosition(int itemPosition);

    void loadFiles(int sort, Runnable afterLoadingFilesCallback);

    /**
     * Receives the raw adapter position, while onItemClick and onItemActionsClick receive
     * positions already passed through IndexAdListener.
     */
    void onBindFileItem(FinishedViewItem viewItem, int position);

    void onItemActionsClick(int itemPosition);

    void onItemClick(int itemPosition);

    void renameItem(String newFileName, int itemPosition);

    /**
     * Replaces the list that the row count and row binding read from.
     */
    void setData(List<KodeFile> filteredFiles);
  }
}
