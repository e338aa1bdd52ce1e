/*
 * Runs two kinds of paging session. With a FilterAndSort extra it has the presenter load the
 * finished files, which come back in loadFiles; with a uri list it builds pages straight from the
 * intent. Either way showPages installs a MediaViewerPagerAdapter and selects the start page.
 * mFiles, set only in the first case, decides whether the rename and delete menu shows. Renames go
 * through the presenter and come back in updateName; deletes rebuild the pages.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.dialog.MediaViewerOptionDialog;
import com.mg.kode.kodebrowser.ui.download.finished.FilterAndSort;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Pages through media: the finished downloads that the downloads list shows (same filter and
 * sort), which can be renamed and deleted here, or the videos the browser found. A native ad
 * comes up after every AD_VIEW_INTERVAL pages viewed, unless the user is premium.
 */
public class MediaViewerActivity extends BaseActivity implements MediaViewerContract.View {

  private static final String EXTRA_POSITION = "EXTRA_POSITION";
  private static final String EXTRA_URIS = "EXTRA_URIS";
  private static final String EXTRA_TITLE = "EXTRA_TITLE";
  private static final String EXTRA_START_TIME = "EXTRA_START_TIME";
  private static final String EXTRA_FILTER_AND_SORT = "EXTRA_FILTER_AND_SORT";
  /**
   * Every fifth page change brings up the ad view, counted in preferences across sessions.
   */
  private static final int AD_VIEW_INTERVAL = 5;

  @Inject
  MediaViewerContract.Presenter mPresenter;
  @Inject
  PreferenceManager preferenceManager;
  @Inject
  KodeInterstitialAdHolder mInterstitialAdHolder;
  @Inject
  KodeDatabase appDb;
  @Inject
  ILoadMediaInteractor interactor;

  private ViewPager mViewPager;
  private MediaViewerAdView mAdView;
  private MediaViewerPagerAdapter mAdapter;
  /**
   * Null in the uri-list session; otherwise a private mutable copy, shrunk by deletes so it keeps
   * matching the pages.
   */
  private List<KodeFile> mFiles;

  /**
   * Starts the video at position 0 with a null host.
   */
  public static void startActivity(Activity activity, int position, List<Uri> uris, String title) {
    startActivity(activity, position, uris, title, 0, null);
  }

  /**
   * duration is where the video starts, in milliseconds.
   */
  public static void startActivity(Activity activity, int position, List<Uri> uris, String title, long duration,
                                   String host) {
    // The uris are copied into an ArrayList because the intent extra needs one.
    activity.startActivity(new Intent(activity, MediaViewerActivity.class)
        .putExtra(EXTRA_POSITION, position)
        .putParcelableArrayListExtra(EXTRA_URIS, new ArrayList<>(uris))
        .putExtra(EXTRA_TITLE, title)
        .putExtra(EXTRA_START_TIME, duration));
  }

  /**
   * Returned rather than started, so the caller chooses how to launch it; the viewer then loads
   * the files itself.
   */
  public static Intent getMediaViewerIntent(Activity activity, int position, FilterAndSort filterAndSort) {
    return new Intent(activity, MediaViewerActivity.class)
        .putExtra(EXTRA_POSITION, position)
        .putExtra(EXTRA_FILTER_AND_SORT, filterAndSort);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_media_viewer;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fields are injected before the presenter and preferences are used below.
    getActivityComponent().inject(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mViewPager = findViewById(R.id.view_pager);
    mAdView = findViewById(R.id.ad_view);
    if (!KodeUserManager.isPremium(this)) {
      mAdView.init();
    }
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        preferenceManager.incrementVideoImageViewCount();
        // Example: if the count goes from 9 to 10, 10 % 5 is 0 and the ad shows; at 11 it doesn't.
        // A page change is counted, not a distinct page.
        if (preferenceManager.getVideoImageViewCount() % AD_VIEW_INTERVAL == 0) {
          mAdView.show();
        }
      }
    });
    // Attached before loading, because getAllFinished answers through this view's loadFiles.
    mPresenter.onAttach(this);

    FilterAndSort filterAndSort = (FilterAndSort) getIntent().getSerializableExtra(EXTRA_FILTER_AND_SORT);
    if (filterAndSort != null) {
      setTitle(R.string.files);
      mPresenter.getAllFinished(filterAndSort, null, savedInstanceState, null);
    } else {
      String title = getIntent().getStringExtra(EXTRA_TITLE);
      setTitle(title);
      // The start page and the start time default to 0 when their extras are absent.
      showPages(new MediaViewerPagerAdapter(getSupportFragmentManager(), this, mViewPager,
              getIntent().<Uri>getParcelableArrayListExtra(EXTRA_URIS), title, getIntent().getLongExtra(EXTRA_START_TIME, 0)),
          getIntent().getIntExtra(EXTRA_POSITION, 0));
    }
  }

  private void showPages(MediaViewerPagerAdapter adapter, int position) {
    mAdapter = adapter;
    mViewPager.setAdapter(adapter);
    mViewPager.setCurrentItem(position, false);
    // The pager tells its pages only of later changes: the first page is told here, once it is
    // there.
    mViewPager.post(() -> mAdapter.onPageSelected(mViewPager.getCurrentItem()));
  }

  @Override
  public void loadFiles(List<KodeFile> files, List<Uri> uris, Bundle bundle, String title) {
    // The copy lets deleteCurrentFile remove entries without touching the presenter's list.
    mFiles = new ArrayList<>(files);
    showPages(new MediaViewerPagerAdapter(getSupportFragmentManager(), this, mViewPager, uris, mFiles),
        getIntent().getIntExtra(EXTRA_POSITION, 0));
    // Re-runs onPrepareOptionsMenu so the options item appears now that mFiles is set.
    invalidateOptionsMenu();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.media_viewer, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Only downloaded files can be renamed or deleted.
    menu.findItem(R.id.options).setVisible(mFiles != null && !mFiles.isEmpty());
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    if (item.getItemId() == R.id.options) {
      new MediaViewerOptionDialog.Builder().setCallback(new MediaViewerOptionDialog.Callback() {
        @Override
        public void onDeleteClicked() {
          deleteCurrentFile();
        }

        @Override
        public void onEditClicked() {
          showRenameDialog();
        }
      }).show(getSupportFragmentManager());
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back first closes a showing ad and stays on the page.
    if (mAdView.isShown()) {
      mAdView.hide();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // Detached before teardown so the presenter stops calling into this view.
    mPresenter.onDetach();
    super.onDestroy();
  }

  /**
   * Deletes the file with its row, as the downloads list does, and shows the pages that are left.
   * The pages are made anew, as the pager's fragments are kept by position.
   */
  private void deleteCurrentFile() {
    int position = mViewPager.getCurrentItem();
    // Removes the entry first, so the list has shrunk before the pages are rebuilt from it.
    interactor.deleteFile(mFiles.remove(position).getId());
    // Deleting the last file leaves nothing to page through, so the screen closes.
    if (mFiles.isEmpty()) {
      finish();
      return;
    }
    // The old adapter is unhooked from page changes, so only the new one hears them.
    mViewPager.removeOnPageChangeListener(mAdapter);
    // Stays on the same index, which now holds the next file, or steps back at the end: deleting
    // index 2 of 3 leaves 2 files and shows index 1.
    showPages(new MediaViewerPagerAdapter(getSupportFragmentManager(), this, mViewPager, null, mFiles),
        Math.min(position, mFiles.size() - 1));
  }

  private void showRenameDialog() {
    // The file is taken when the dialog opens, so the rename targets it even if the page changes
    // meanwhile.
    KodeFile file = mFiles.get(mViewPager.getCurrentItem());
    EditText input = new EditText(this);
    input.setSingleLine();
    input.setText(file.getName());
    new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Default)
        .setTitle(R.string.edit)
        .setView(input)
        .setPositiveButton(R.string.save, (dialog, which) -> {
          String newName = input.getText().toString().trim();
          // Blank or whitespace-only names are dropped without a message.
          if (!TextUtils.isEmpty(newName)) {
            mPresenter.renameKodeFile(file.getId(), newName);
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  @Override
  public void updateName(long itemId, String newFileName) {
    // The label update goes to whichever page is current when this runs.
    mAdapter.updateFile(itemId, newFileName);
    mAdapter.updateFileTitle(mViewPager.getCurrentItem(), newFileName);
  }

  @Override
  public void showErrorInView(Throwable throwable) {
    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
  }

  public void nextPage() {
    // On the last page this does nothing.
    if (mViewPager.getCurrentItem() < mAdapter.getCount() - 1) {
      mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }
  }

  public void toggleToolbar() {
    if (getSupportActionBar().isShowing()) {
      hideToolbar();
    } else {
      showToolbar();
    }
  }

  public void showToolbar() {
    getSupportActionBar().show();
  }

  public void hideToolbar() {
    getSupportActionBar().hide();
  }
}
