/*
 * Keeps the loaded downloads and answers the list's questions about them: counts, names, URIs and
 * the values each row shows. loadFiles queries the interactor on an IO thread, refills both lists
 * on the main thread, notifies the view and then fetches video durations. Deletes and renames
 * change the stored files through the interactor, then update the in-memory lists and tell the
 * view which row changed.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import android.net.Uri;

import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.utils.ProgressDialog;
import com.mg.kode.kodebrowser.utils.StringFormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Holds every finished download in files and the rows shown in filteredFiles. View positions index
 * filteredFiles.
 */
public class FinishedPresenter<V extends FinishedContract.FinishedView> extends BasePresenter<V>
    implements FinishedContract.FinishedPresenter<V> {

  private ILoadMediaInteractor interactor;
  private List<KodeFile> files = new ArrayList<>();
  /**
   * Starts as the same contents as files after each load; setData swaps in a different list
   * object.
   */
  private List<KodeFile> filteredFiles = new ArrayList<>();

  @Inject
  public FinishedPresenter(ILoadMediaInteractor interactor) {
    this.interactor = interactor;
  }

  /**
   * Looks up each video's duration by id, uses 0 when the map has none, and asks the view to
   * redraw that item.
   */
  private void updateDurationData(Map<Long, Long> durationDataMap) {
    for (KodeFile kodeFile : files) {
      if (kodeFile.isVideo()) {
        Long duration = durationDataMap.get(kodeFile.getId());
        kodeFile.setDuration(duration != null ? duration : 0);
        getView().onItemUpdated(files.indexOf(kodeFile));
      }
    }
  }

  @Override
  public void deleteAll() {
    // The in-memory lists are emptied at once, before the interactor removes the stored files.
    files.clear();
    filteredFiles.clear();
    getView().showNoDownloadsHint(true);
    interactor.deleteAllFinished();
  }

  @Override public void deleteItem(int itemPosition) {
    // Ignores positions past the end; for example, with 3 rows, position 3 fails because 2 < 3.
    if (filteredFiles.size() - 1 < itemPosition) return;
    interactor.deleteFile(filteredFiles.get(itemPosition).getId());
    // The same object is removed from files by equality, then from the filtered list by index.
    files.remove(filteredFiles.get(itemPosition));
    filteredFiles.remove(itemPosition);
    getView().onItemDeleted(itemPosition);
    // The empty hint depends on all files, not on the filtered rows.
    getView().showNoDownloadsHint(files.size() == 0);
  }

  @Override
  public String getFileName(int itemPosition) {
    return filteredFiles.get(itemPosition).getName();
  }

  @Override
  public int getFilesCount() {
    return files.size();
  }

  @Override
  public List<KodeFile> getFilteredFiles() {
    // Returns the live list, not a copy.
    return filteredFiles;
  }

  @Override
  public int getFilteredFilesCount() {
    return filteredFiles.size();
  }

  @Override
  public List<Uri> getFilteredUris() {
    ArrayList<Uri> result = new ArrayList<>();
    for (KodeFile file : filteredFiles) {
      result.add(Uri.fromFile(new File(file.getFilePath())));
    }

    return result;
  }

  @Override
  public KodeFile getItemAtPosition(int itemPosition) {
    return filteredFiles.get(itemPosition);
  }

  @Override
  public void loadFiles(int sort, Runnable afterLoadingFilesCallback) {
    // Runs the query on an IO thread and delivers the result on the main thread. Both lists are
    // replaced with the full result before the view and the callback see it.
    interactor.getAllFinished(sort)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(finishedDownloads -> {
          files.clear();
          filteredFiles.clear();
          files.addAll(finishedDownloads);
          filteredFiles.addAll(finishedDownloads);

          getView().showNoDownloadsHint(finishedDownloads.size() == 0);
          getView().onDataLoaded(this.filteredFiles);

          if (afterLoadingFilesCallback != null) {
            afterLoadingFilesCallback.run();
          }

          // Load video durations and refresh the affected items
          interactor.loadMediaFilesDuration(finishedDownloads)
              .subscribe(durationDataMap -> FinishedPresenter.this
                      .updateDurationData(durationDataMap), throwable -> Timber.e(throwable.getMessage()));

          // Dismissed on both the success and error paths, matching the dialog that the caller
          // showed.
          ProgressDialog.getInstance().dismiss();
        }, throwable -> {
          ProgressDialog.getInstance().dismiss();
          Timber.e(throwable.getMessage());
        });
  }

  @Override
  public void onBindFileItem(FinishedContract.FinishedViewItem viewItem, int position) {
    KodeFile kodeFile = filteredFiles.get(position);
    viewItem.setTitle(kodeFile.getName());
    viewItem.setSize(StringFormatUtils.getFileSizeFormatMb(kodeFile.getLength()));
    // Only videos get duration text; other files get null.
    viewItem.setDuration(kodeFile.isVideo() ? StringFormatUtils.getDurationFromSeconds(kodeFile.getDuration()) : null);

    String mimeType = kodeFile.getMimeType();
    // A file without a MIME type gets no thumbnail; any type containing "video" gets a video
    // frame.
    if (mimeType != null) {
      if (mimeType.contains("video")) {
        viewItem.setVideoThumbnail(kodeFile.getFilePath());
      } else {
        viewItem.setThumbnail(kodeFile.getFilePath());
      }
    }
  }

  @Override
  public void onItemActionsClick(int itemPosition) {
    getView().showItemActionsDialog(itemPosition);
  }

  @Override
  public void onItemClick(int itemPosition) {
    getView().showItem(itemPosition);
  }

  @Override
  public void renameItem(String newFileName, int itemPosition) {
    // Same bounds check as deleteItem.
    if (filteredFiles.size() - 1 < itemPosition) return;

    long id = filteredFiles.get(itemPosition).getId();
    // After the interactor renames the file, the first file with the matching id takes the new
    // name and the row at the original position is redrawn.
    interactor.renameFile(id, newFileName, () -> {
      for (KodeFile file : files) {
        if (file.getId() == id) {
          file.setName(newFileName);
          break;
        }
      }
      getView().onItemUpdated(itemPosition);
    });
  }

  @Override
  public void setData(List<KodeFile> filteredFiles) {
    // Replaces the reference, so later position lookups use the caller's list.
    this.filteredFiles = filteredFiles;
  }
}
