package com.mg.kode.kodebrowser.ui.imageviewer;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

/**
 * One downloaded image, shown by its file id, which can be deleted.
 */
public interface ImageViewerContract {

  interface View extends BaseContract.View {
    void showImage(String path);

    /**
     * appName is the name of the file to delete, as the presenter passes file.getName().
     */
    void showDeleteDialog(String appName);

    /**
     * Called once the file has been deleted.
     */
    void onImageDeleted();
  }

  interface Presenter<V extends View> extends BaseContract.Presenter<V> {
    void loadImage(long fileId);

    /**
     * Deletes the image after the user confirmed it.
     */
    void deleteImage(long fileId);

    /**
     * Asks the user to confirm the deletion.
     */
    void onDeleteRequest(long fileId);
  }
}
