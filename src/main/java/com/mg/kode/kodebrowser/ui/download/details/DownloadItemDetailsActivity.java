/*
 * Shows one download and forwards its buttons to the presenter. onCreate injects, wires the
 * buttons, attaches the view, then starts the load from the intent's file id. showFile maps the
 * file's flags to the labels, the progress bar and the visibility of the buttons. Cancelling or a
 * load error finishes the activity. onDestroy detaches the presenter and releases the ad holder.
 */
package com.mg.kode.kodebrowser.ui.download.details;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.nativeads.DownloadDetailsNativeAdHolder;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.StringFormatUtils;

import javax.inject.Inject;

/**
 * One download's page, opened with the file's id in EXTRA_FILE_ID when the download starts, with
 * a native ad below it.
 */
public class DownloadItemDetailsActivity extends BaseActivity implements DetailsContract.DetailsView {

  public static final String EXTRA_FILE_ID = "EXTRA_FILE_ID";

  @Inject
  DetailsContract.DetailsPresenter<DetailsContract.DetailsView> presenter;

  @Inject
  PreferenceManager preferenceManager;

  private TextView nameLabel;
  private TextView statusLabel;
  private TextView sizeLabel;
  private ProgressBar progressBar;
  private TextView pauseResumeButton;
  private View cancelButton;
  private final DownloadDetailsNativeAdHolder nativeAdHolder = new DownloadDetailsNativeAdHolder();

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_download_item_details;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before any use of presenter, which is null until injection.
    getActivityComponent().inject(this);
    setTitle(R.string.download);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    nameLabel = findViewById(R.id.label_name);
    statusLabel = findViewById(R.id.label_status);
    sizeLabel = findViewById(R.id.label_file_size);
    progressBar = findViewById(R.id.progress_bar);
    pauseResumeButton = findViewById(R.id.button_pause_resume);
    cancelButton = findViewById(R.id.button_cancel);
    pauseResumeButton.setOnClickListener(v -> presenter.onPauseResumeClick());
    cancelButton.setOnClickListener(v -> presenter.onCancelClick());

    // Attached before loadFile so that getView isn't null when the result arrives.
    presenter.onAttach(this);
    // A missing extra gives id 0.
    presenter.loadFile(getIntent().getLongExtra(EXTRA_FILE_ID, 0));
    nativeAdHolder.attachTo(this, findViewById(R.id.container_ad), null);
  }

  @Override
  protected void onDestroy() {
    // Detaching first stops the progress polling before the activity goes away.
    presenter.onDetach();
    nativeAdHolder.release();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showFile(KodeFile kodeFile) {
    nameLabel.setText(kodeFile.getName());
    // A finished file shows a full bar whatever getProgress returns.
    progressBar.setProgress(kodeFile.isDownloaded() ? 100 : kodeFile.getProgress());
    // A pending file has no known progress, so the bar turns indeterminate.
    progressBar.setIndeterminate(kodeFile.isPending());
    // Finished files show only their size; others show the ready size against the length.
    sizeLabel.setText(kodeFile.isDownloaded() ? StringFormatUtils.getFileSizeFormatMb(kodeFile.getLength())
        : StringFormatUtils.formatCompleteSize(kodeFile.getSizeReady(), kodeFile.getLength()));

    int status;
    // Checks run in order of precedence: downloaded, error, in progress, pending, paused. So a
    // file that is neither downloaded, failed, in progress nor pending counts as paused.
    if (kodeFile.isDownloaded()) {
      status = R.string.download_completed;
    } else if (kodeFile.getError() != null) {
      status = R.string.server_error;
    } else if (kodeFile.isInProgress()) {
      status = R.string.downloading;
    } else if (kodeFile.isPending()) {
      status = R.string.download_pending;
    } else {
      status = R.string.download_paused;
    }
    statusLabel.setText(status);

    // "Resume" covers every state but in progress, matching the presenter's branch.
    pauseResumeButton.setText(kodeFile.isInProgress() ? R.string.pause : R.string.resume);
    // A finished file has nothing left to pause or cancel.
    pauseResumeButton.setVisibility(kodeFile.isDownloaded() ? View.GONE : View.VISIBLE);
    cancelButton.setVisibility(kodeFile.isDownloaded() ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onFileRemoved() {
    finish();
  }

  @Override
  public void onError(String message) {
    // Finishes after the message, since there is no file to show.
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    finish();
  }
}
