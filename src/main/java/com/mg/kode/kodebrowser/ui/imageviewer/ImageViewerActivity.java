/*
 * Shows one stored image full screen and lets the user delete it. onCreate reads the file id and
 * list position from the launching intent and passes the id to the injected presenter, which
 * answers through showImage. Deletion goes through the presenter in steps: the delete menu item
 * calls onDeleteRequest, the presenter calls showDeleteDialog, confirmation calls deleteImage, and
 * the presenter reports back through onImageDeleted. The activity then returns the id and position
 * to its caller and closes.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.dialog.SimpleConfirmationDialog;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ImageViewerActivity
    extends BaseActivity
    implements SimpleConfirmationDialog.IConfirmationCallback, ImageViewerContract.View {

  /**
   * Extra keys used both to read the launch intent and to fill the result intent after a deletion.
   */
  public static final String EXTRA_IMAGE_FILE_ID = "EXTRA_IMAGE_FILE_ID";
  public static final String EXTRA_IMAGE_ITEM_POSITION = "EXTRA_IMAGE_ITEM_POSITION";
  /**
   * Result code sent only from onImageDeleted; callers compare against it to learn that the image
   * at the returned position is gone.
   */
  public static final int RESULT_DELETED = 777;
  /**
   * Request code given to the confirmation dialog; onActionConfirmed does not check it.
   */
  public static final int DELETE_IMAGE_REQUEST = 1;

  private long fileId;
  private int itemPosition;

  @BindView(R.id.viewer_image)
  ImageView viewerImage;

  @Inject
  ImageViewerContract.Presenter<ImageViewerContract.View> presenter;

  private void loadImage() {
    presenter.loadImage(fileId);
  }

  private void setupToolbar() {
    setTitle(R.string.files);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_image_viewer;
  }

  @Override
  public void onActionConfirmed(int requestCode, Bundle dialogParams) {
    // Any confirmation from a dialog started here deletes the current file, because requestCode
    // and dialogParams are not read.
    presenter.deleteImage(fileId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are bound and the presenter attached before loadImage runs, so the showImage callback
    // finds a view and a bound ImageView.
    ButterKnife.bind(this);
    getActivityComponent().inject(this);
    presenter.onAttach(this);

    setupToolbar();

    fileId = getIntent().getLongExtra(EXTRA_IMAGE_FILE_ID, 0);
    itemPosition = getIntent().getIntExtra(EXTRA_IMAGE_ITEM_POSITION, 0);

    // getLongExtra returns the default 0 when the extra is absent, so a launch without
    // EXTRA_IMAGE_FILE_ID (or with id 0) fails here instead of loading nothing.
    if (fileId == 0) {
      throw new IllegalStateException("EXTRA_IMAGE_FILE_ID extra field of type long must be passed to the activity");
    }

    loadImage();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.image_viewer, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    presenter.onDetach();
    super.onDestroy();
  }

  @Override
  public void onImageDeleted() {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_IMAGE_FILE_ID, fileId);
    intent.putExtra(EXTRA_IMAGE_ITEM_POSITION, itemPosition);
    // The caller gets back the same id and position it sent, so it can remove the matching list
    // entry.
    setResult(RESULT_DELETED, intent);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home){
      // Up navigation closes without calling setResult, so the caller sees the default cancelled
      // result.
      finish();
      return true;
    }
    if (item.getItemId() == R.id.delete_image) {
      presenter.onDeleteRequest(fileId);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showDeleteDialog(String appName) {
    SimpleConfirmationDialog.newInstance(
        this,
        R.string.delete_image,
        R.string.confirm_delete_image,
        R.string.yes,
        R.string.cancel,
        DELETE_IMAGE_REQUEST,
        R.style.AppTheme_Dialog_Default,
        null)
        .show(getSupportFragmentManager(), "IMAGE_DELETE_DIALOG");
  }

  @Override
  public void showImage(String path) {
    Picasso.get()
        .load("file://" + path)
        .into(viewerImage);
  }
}
