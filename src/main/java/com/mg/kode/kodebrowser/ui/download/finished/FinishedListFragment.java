/*
 * Shows the finished downloads as a list and turns the user's menu, dialog and viewer actions into
 * calls on the injected presenter. onCreateView injects dependencies, binds the views and restores
 * the saved sort code. onViewCreated then builds the adapter, which is wrapped in a MoPub adapter
 * when native ads are on, starts the first load and only then attaches the presenter. Filter and
 * sort choices are held in filterAndSort and take effect on the next applyFilterAndSort. Dialogs
 * and the media viewer return through onActivityResult, where each request code is routed to a
 * delete, rename, export or reload.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.di.components.ActivityComponent;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.mg.kode.kodebrowser.ui.dialog.SimpleConfirmationDialog;
import com.mg.kode.kodebrowser.ui.download.finished.dialogs.DeleteFileDialog;
import com.mg.kode.kodebrowser.ui.download.finished.dialogs.EditFileDialog;
import com.mg.kode.kodebrowser.ui.download.finished.dialogs.ItemActionsDialog;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;
import com.mg.kode.kodebrowser.ui.utils.ProgressDialog;
import com.mg.kode.kodebrowser.utils.FileUtils;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class FinishedListFragment extends BaseFragment implements SimpleConfirmationDialog.IConfirmationCallback, FinishedContract.FinishedView,
    FinishedContract.IndexAdListener {

  /**
   * Request code for the clear-all confirmation; when it comes back, onActivityResult deletes
   * every file.
   */
  private static final int REQUEST_CLEAR_ALL = 7171;
  /**
   * Matched in onActivityResult only together with result code 777, after which the returned
   * position is deleted.
   */
  private static final int REQUEST_VIEW_IMAGE = 999;
  @BindView(R.id.files_list)
  RecyclerView recyclerView;
  @Inject
  FinishedContract.FinishedPresenter<FinishedContract.FinishedView> presenter;
  @Inject
  PreferenceManager preferenceManager;
  @BindView(R.id.no_downloads)
  View noDownloads;
  /**
   * Plain list adapter whose rows come from the presenter; it is always created, whether or not
   * ads wrap it.
   */
  private FinishedListAdapter adapter;
  /**
   * Non-null only when native ads are enabled, so retrieveIndex and setAdEnabled check it before
   * use.
   */
  private MoPubRecyclerAdapter moPubRecyclerAdapter;

  /**
   * Current filter string and sort code; passed to the presenter on each load and to the media
   * viewer.
   */
  private FilterAndSort filterAndSort = new FilterAndSort();

  /**
   * Asks for write-storage permission, then copies the file into the media library folder on a
   * worker thread and reports the outcome in a toast.
   */
  private void copyToExternal(final KodeFile kodeFile) {
    Dexter.withActivity(getActivity())
        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .withListener(new PermissionListener() {
          @Override public void onPermissionGranted(PermissionGrantedResponse response) {
            ProgressDialog.showDialog(getContext());
            // The worker and the posted toast use the application context instead of the
            // fragment's own context.
            final Context context = getContext().getApplicationContext();
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
              String message;
              try {
                File copyFrom = new File(kodeFile.getFilePath());
                // Takes the text after the last slash, so "/a/b/c.mp4" gives "c.mp4"; with no
                // slash, lastIndexOf returns -1 and the whole path is kept.
                String fileName = kodeFile.getFilePath().substring(kodeFile.getFilePath().lastIndexOf("/") + 1);
                File destFile = FileUtils.getDestinationFileName(FileUtils.getMediaLibraryDefaultPath(), fileName);
                FileUtils.copy(copyFrom, destFile);
                message = String.format(context.getString(R.string.file_exported),
                    destFile.getAbsolutePath());
              } catch (Exception e) {
                message = context.getString(R.string.problem_exporting_file);
              }
              final String text = message;
              // Dismissing the progress dialog and showing the toast are posted back to the main
              // looper, not run on the worker thread.
              handler.post(() -> {
                ProgressDialog.getInstance().dismiss();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
              });
            }).start();
          }

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(getContext(), getString(R.string.cant_perform_export),
                Toast.LENGTH_SHORT).show();
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
              PermissionToken token) {
            // Continues straight to the system permission request without showing a rationale
            // first.
            token.continuePermissionRequest();
          }
        })
        .check();
  }

  /**
   * Ads are inserted only when remote config enables them for downloads and the user is not
   * premium; otherwise the plain adapter is set directly.
   */
  private void createItemsList() {
    adapter = new FinishedListAdapter(getContext(), presenter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();

    if (remoteConfigManager.isDownloadsNativeAdsEnabled() && !KodeUserManager.isPremium(getContext())) {

      ViewBinder binder = new ViewBinder.Builder(R.layout.adapter_list_item_ads)
          .iconImageId(R.id.ads_icon)
          .titleId(R.id.top_text)
          .callToActionId(R.id.bottom_text)
          .build();
      MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(binder);

      MoPubNativeAdPositioning.MoPubClientPositioning positioning = MoPubNativeAdPositioning.clientPositioning();
      // The first ad goes at adapter position 1, and a repeating ad follows every 3 positions
      // after it, for example at 1, 4 and 7.
      positioning.addFixedPosition(1);
      positioning.enableRepeatingPositions(3);
      // Lets the adapter map wrapped positions back to data positions through retrieveIndex.
      adapter.setAdIndexListener(this);
      moPubRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, positioning);
      moPubRecyclerAdapter.registerAdRenderer(adRenderer);
      recyclerView.setAdapter(moPubRecyclerAdapter);
      moPubRecyclerAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
    } else {
      recyclerView.setAdapter(adapter);
    }
    // Starts the first load with the sort code that onCreateView restored.
    applyFilterAndSort();
  }

  private void invalidateOptionsMenu() {
    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }
  }

  public static FinishedListFragment newInstance() {
    FinishedListFragment finishedListFragment = new FinishedListFragment();
    return finishedListFragment;
  }

  /**
   * Shows the progress dialog when a context exists, and the presenter dismisses it on both
   * success and error. After loading, the adapter's filter is run with the current filter string,
   * so a sort or filter change shows only after this call.
   */
  @Override
  public void applyFilterAndSort(){
    if(getContext() != null) {
      ProgressDialog.showDialog(getContext());
    }
    presenter.loadFiles(filterAndSort.getSort(), () -> adapter.getFilter().filter(filterAndSort.getFilter()));
  }

  public void clearAll() {
    // Targets this fragment with REQUEST_CLEAR_ALL, so the confirmation comes back through
    // onActivityResult.
    SimpleConfirmationDialog dialog = SimpleConfirmationDialog.newInstance(getContext(),
        R.string.clear_all, R.string.clear_all_files, R.string.yes,
        R.string.cancel, REQUEST_CLEAR_ALL);
    dialog.setTargetFragment(this, REQUEST_CLEAR_ALL);
    dialog.show(getFragmentManager(), "DELETE_ALL_DIALOG");
  }

  /**
   * Only records the "photo" filter; the list changes on the next applyFilterAndSort. The
   * analytics event is sent only while an activity is attached.
   */
  public void filterPhotoOnly() {
    filterAndSort.setFilter("photo");
    // Obtain the shared Tracker instance.
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Filter by Photos")
          .setLabel(null)
          .build());
    }
  }

  public void filterVideoOnly() {
    // Records the "video" filter for the next load and logs an analytics event when attached.
    filterAndSort.setFilter("video");
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Filter by Videos")
          .setLabel(null)
          .build());
    }
  }

  /**
   * Counts every loaded file, not only the rows left after filtering.
   */
  public int getSizeList() {
    return presenter.getFilesCount();
  }

  public void noFilter() {
    // Records the "all" filter for the next load and logs an analytics event when attached.
    filterAndSort.setFilter("all");
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Filter All Files")
          .setLabel(null)
          .build());
    }
  }

  @Override public void onActionConfirmed(int requestCode, Bundle args) {
  }

  /**
   * Routes returning results by request code, and positions index the filtered rows. Codes 0, 1
   * and 2 open the delete dialog, open the rename dialog or export the file. Codes 2233 and 3478
   * delete or rename the item, and 8921 (return from the viewer) reloads the list.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getActivity() == null) return;

    if (requestCode == 0) {
      // -1 is the default when the extra is missing; such results are logged and ignored.
      final int itemPosition = data.getIntExtra("ITEM_POSITION", -1);
      if (itemPosition != -1) {
        if (getFragmentManager() != null) {
          // The dialog receives the file name so it can show which item will be deleted.
          DialogFragment dialog = DeleteFileDialog.newInstance(itemPosition, presenter.getFileName(itemPosition));
          dialog.setTargetFragment(this, 0);
          dialog.show(getFragmentManager(), "ConfirmDeleteDialog");
        }
      } else {
        Timber.e("item position has to be more than or equal zero.");
      }
    } else if (requestCode == 1) {
      final int itemPosition = data.getIntExtra("ITEM_POSITION", -1);
      if (itemPosition != -1) {
        if (getFragmentManager() != null) {
          DialogFragment dialog = EditFileDialog.newInstance(itemPosition, presenter.getFileName(itemPosition));
          dialog.setTargetFragment(this, 0);
          dialog.show(getFragmentManager(), "RenameDialog");
        }
      } else {
        Timber.e("item position has to be more than or equal zero.");
      }
    } else if(requestCode == 2233) {
      final int itemPosition = data.getIntExtra("ITEM_POSITION", -1);
      if (itemPosition != -1) {
        presenter.deleteItem(itemPosition);
        // The options menu is refreshed because the number of files has changed.
        invalidateOptionsMenu();
      } else {
        Timber.e("item position has to be more or equal zero.");
      }
    } else if(requestCode == 3478) {
      final int itemPosition = data.getIntExtra("ITEM_POSITION", -1);
      // The new name travels in the FILE_NAME extra next to the position.
      final String newName = data.getStringExtra("FILE_NAME");
      if (itemPosition != -1) {
        presenter.renameItem(newName, itemPosition);
      } else {
        Timber.e("item position has to be more or equal zero.");
      }
    } else if(requestCode == REQUEST_VIEW_IMAGE && resultCode == 777) {
      int mediaItemPosition = data.getIntExtra("EXTRA_IMAGE_ITEM_POSITION", -1);
      // Negative positions, including the -1 default, are ignored.
      if (mediaItemPosition >= 0) {
        presenter.deleteItem(mediaItemPosition);
      }
    } else if(requestCode == REQUEST_CLEAR_ALL) {
      // The presenter empties its lists and shows the empty hint before the options menu is
      // rebuilt.
      presenter.deleteAll();
      invalidateOptionsMenu();

      // Send event to analytics
      if (getActivity() != null) {
        KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
        Tracker tracker = application.getAnalyticsTracker();
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Files")
            .setAction("Delete All")
            .setLabel(null)
            .build());
      }
    } else if(requestCode == 8921) {
      reloadData();
    } else if (requestCode == 2) {
      int itemPosition = data.getIntExtra("ITEM_POSITION", 0);
      // The position is resolved against the filtered list before the file is copied out.
      KodeFile file = presenter.getItemAtPosition(itemPosition);
      copyToExternal(file);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    ActivityComponent activityComponent = getActivityComponent();
    // Injection is skipped when no activity component is available.
    if (activityComponent != null) {
      activityComponent.inject(this);
    }
    View view = inflater.inflate(R.layout.fragment_finished_downloads, container, false);
    ButterKnife.bind(this, view);
    // Reads the stored sort code before onViewCreated triggers the first load.
    filterAndSort.setSort(preferenceManager.getSort());
    return view;
  }

  @Override
  public void onDataLoaded(List<KodeFile> filteredFiles) {
    // The list argument is not used, because the adapter reads its rows from the presenter.
    adapter.notifyDataSetChanged();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onItemDeleted(int position) {
    adapter.notifyItemRemoved(position);
  }

  @Override
  public void onItemUpdated(int position) {
    adapter.notifyItemChanged(position);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before loading, since the load callback filters through it.
    createItemsList();
    presenter.onAttach(this);
  }

  public void reloadData(){
    applyFilterAndSort();
  }

  @Override
  public int retrieveIndex(int index) {
    // Converts a position that counts ad rows into a data position. With an ad at position 1, row
    // 2 maps to data row 1. Without ads, the position passes through unchanged.
    return moPubRecyclerAdapter != null ? moPubRecyclerAdapter.getOriginalPosition(index) : index;
  }

  public void setAdEnabled(boolean enabled) {
    if (moPubRecyclerAdapter != null) {
      // Removes any loaded ads from the wrapper when there is one.
      moPubRecyclerAdapter.clearAds();
    }
  }

  @Override
  public void showItem(int position) {
    // Request code 8921 makes onActivityResult reload the list once the viewer closes.
    startActivityForResult(MediaViewerActivity.getMediaViewerIntent(getActivity(), position, filterAndSort),
        8921);
  }

  @Override
  public void showItemActionsDialog(int position) {
    DialogFragment itemActionsDialog = ItemActionsDialog.createInstance(position);
    if (getFragmentManager() != null) {
      itemActionsDialog.setTargetFragment(this, 0);
      itemActionsDialog.show(getFragmentManager(), "ItemActionsDialog");
    }
  }

  @Override public void showNoDownloadsHint(boolean shouldShow) {
    // Shows either the empty hint or the list, never both, and refreshes the menu because its
    // items depend on the content.
    noDownloads.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    recyclerView.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
    invalidateOptionsMenu();
  }

  public void sortDate(boolean ascending) {
    // Date sort code is 2 ascending and 12 descending. Each sort type uses a base code (name 0,
    // size 1, date 2), and descending adds 10. The code is saved, then read back into
    // filterAndSort, and no reload happens here.
    preferenceManager.setSort(ascending ? 2 : 12);
    filterAndSort.setSort(preferenceManager.getSort());
    // Obtain the shared Tracker instance.
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Sort by Date")
          .setLabel(null)
          .build());
    }
  }

  public void sortName(boolean ascending) {
    // Name sort code is 0 ascending and 10 descending, saved and copied into filterAndSort for the
    // next load.
    preferenceManager.setSort(ascending ? 0 : 10);
    filterAndSort.setSort(preferenceManager.getSort());
    // Obtain the shared Tracker instance.
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Sort By Name")
          .setLabel(null)
          .build());
    }
  }

  public void sortSize(boolean ascending) {
    // Size sort code is 1 ascending and 11 descending, saved and copied into filterAndSort for the
    // next load.
    preferenceManager.setSort(ascending ? 1 : 11);
    filterAndSort.setSort(preferenceManager.getSort());
    // Obtain the shared Tracker instance.
    if (getActivity() != null) {
      KodeApplication application = (KodeApplication) getActivity().getApplicationContext();
      Tracker tracker = application.getAnalyticsTracker();
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory("Files")
          .setAction("Sort By Size")
          .setLabel(null)
          .build());
    }
  }
}
