/*
 * Each action looks up the downloaded file by its id and then acts on the result: it shows the
 * file's path, asks for confirmation using the file's name, or deletes the file and tells the
 * view. Every subscription goes into the base presenter's composite disposable. Lookup errors are
 * logged rather than shown.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import javax.inject.Inject;

import timber.log.Timber;

public class ImageViewerPresenter<V extends ImageViewerContract.View> extends BasePresenter<V>
    implements ImageViewerContract.Presenter<V> {

  private final IDownloadInteractor downloadInteractor;

  @Inject
  public ImageViewerPresenter(IDownloadInteractor downloadInteractor) {
    this.downloadInteractor = downloadInteractor;
  }

  @Override
  public void loadImage(long fileId) {
    getCompositeDisposable().add(downloadInteractor.getFile(fileId)
        .subscribe(file -> getView().showImage(file.getFilePath()), Timber::e));
  }

  @Override
  public void deleteImage(long fileId) {
    // The file is looked up again by id rather than kept from loadImage, so deletion needs nothing
    // but the id.
    getCompositeDisposable().add(downloadInteractor.getFile(fileId).subscribe(file -> {
      downloadInteractor.deleteFile(file);
      // The view is told of the deletion right after deleteFile is called.
      getView().onImageDeleted();
    }, Timber::e));
  }

  @Override
  public void onDeleteRequest(long fileId) {
    // The file's name is passed to the dialog as its appName argument.
    getCompositeDisposable().add(downloadInteractor.getFile(fileId)
        .subscribe(file -> getView().showDeleteDialog(file.getName()), Timber::e));
  }
}
