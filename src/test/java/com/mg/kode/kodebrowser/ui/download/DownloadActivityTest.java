/*
 * Runs DownloadActivity under Robolectric with files seeded through FilesTestSupport. The
 * activity's pager holds the in-progress list at page 0 and the finished list at page 1. The
 * helpers find a fragment's list, lay it out so row views exist, read the row titles, and click
 * menu items, row buttons and dialog entries. Every result that depends on background work is
 * polled with waitUntil. setUp starts Picasso first.
 */
package com.mg.kode.kodebrowser.ui.download;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.addPartial;
import static com.mg.kode.kodebrowser.FilesTestSupport.bindDownloadService;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.find;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.startPicasso;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedListFragment;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressListFragment;
import com.mg.kode.kodebrowser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloads screen lists the finished files, sorts and filters them, exports, renames,
 * deletes and clears them through its dialogs, and shows and cancels the downloads in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * Built afresh in each test, by showFinishedFiles or directly.
     */
    private DownloadActivity activity;

    @Before
    public void setUp() {
        startPicasso();
    }

    /**
     * Finds the list inside the first attached fragment of the given class. It throws if none is
     * attached.
     */
    private RecyclerView list(Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.files_list);
            }
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " is not shown");
    }

    private List<String> titles(RecyclerView list) {
        // Measuring and laying out at 1000 by 3000 makes the RecyclerView bind holders. Without
        // it, findViewHolderForAdapterPosition returns null, and any row beyond 3000 px has no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.label_name))
                    .getText().toString());
        }
        return titles;
    }

    private void showFinishedFiles() throws InterruptedException {
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The list must have rows before any menu is used.
        waitUntil(() -> list(FinishedListFragment.class).getAdapter().getItemCount() > 0);
    }

    private void menu(int itemId, List<String> expectedTitles) throws InterruptedException {
        // Each press is followed by a wait for the exact title order, so sorts and filters are
        // checked in order.
        shadowOf(activity).clickMenuItem(itemId);
        waitUntil(() -> titles(list(FinishedListFragment.class)).equals(expectedTitles));
    }

    private AlertDialog dialog(String tag) {
        // Runs pending main-thread work so the dialog fragment is committed before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void chooseAction(int row, int action) {
        // Lays the list out first so the row's holder exists.
        titles(list(FinishedListFragment.class));
        list(FinishedListFragment.class).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.button_option).performClick();
        // Entry index in the actions dialog. These tests use 0 to delete, 1 to rename and 2 to
        // export.
        dialog("ItemActionsDialog").getListView().performItemClick(null, action, action);
    }

    @Test
    public void sortsAndFiltersTheFinishedFiles() throws Exception {
        addFinished("photo.jpg", "image/jpeg", 300, 1000);
        addFinished("clip.mp4", "video/mp4", 100, 2000);
        addFinished("shot.png", "image/png", 200, 3000);
        showFinishedFiles();

        // The first size press sorts ascending (100, 200, 300). The second press reverses it.
        menu(R.id.sort_size, Arrays.asList("clip.mp4", "shot.png", "photo.jpg"));
        menu(R.id.sort_size, Arrays.asList("photo.jpg", "shot.png", "clip.mp4"));
        // The photo filter keeps the two images in the current size order.
        menu(R.id.filter_photo, Arrays.asList("photo.jpg", "shot.png"));
        // The first date press gives 1000 then 3000. The second press reverses it.
        menu(R.id.sort_date, Arrays.asList("photo.jpg", "shot.png"));
        menu(R.id.sort_date, Arrays.asList("shot.png", "photo.jpg"));
        // Granted before export, which writes to the media library.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Row 1 is now photo.jpg, and exporting copies it into the media library.
        chooseAction(1, 2);
        waitUntil(() -> new File(FileUtils.getMediaLibraryDefaultPath(), "photo.jpg").exists());
        menu(R.id.sort_name, Arrays.asList("photo.jpg", "shot.png"));
        menu(R.id.filter_video, Arrays.asList("clip.mp4"));
        // Clearing the filter keeps the name sort: all three files, by name.
        menu(R.id.filter_all, Arrays.asList("clip.mp4", "photo.jpg", "shot.png"));
    }

    @Test
    public void renamesDeletesAndClearsTheFinishedFiles() throws Exception {
        KodeFile photo = addFinished("photo.jpg", "image/jpeg", 300, 1000);
        KodeFile clip = addFinished("clip.mp4", "video/mp4", 100, 2000);
        addFinished("shot.png", "image/png", 200, 3000);
        showFinishedFiles();
        // With no sort chosen, rows follow dates 1000, 2000, 3000.
        assertEquals(Arrays.asList("photo.jpg", "clip.mp4", "shot.png"), titles(list(FinishedListFragment.class)));

        // Row 0 is photo.jpg. The rename updates both its row in the database and its title in the
        // list.
        chooseAction(0, 1);
        AlertDialog rename = dialog("RenameDialog");
        find(rename.getWindow().getDecorView(), EditText.class).setText("holiday.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "holiday.jpg".equals(onIo(() -> database().kodeFileDao().getFileById(photo.getId())).getName()));
        waitUntil(() -> titles(list(FinishedListFragment.class)).get(0).equals("holiday.jpg"));

        // Row 1 is clip.mp4. Deleting it needs the confirm dialog, and the row and the file on
        // disk both go.
        chooseAction(1, 0);
        dialog("ConfirmDeleteDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 2);
        assertEquals(Arrays.asList("holiday.jpg", "shot.png"), titles(list(FinishedListFragment.class)));
        waitUntil(() -> !new File(clip.getFilePath()).exists());

        shadowOf(activity).clickMenuItem(R.id.clear_all);
        dialog("DELETE_ALL_DIALOG").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).isEmpty());
        assertEquals(0, list(FinishedListFragment.class).getAdapter().getItemCount());
        // With no rows left, page 1 shows its empty view.
        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.no_downloads).getVisibility());
        // Clearing all removes the files from disk too.
        assertFalse(new File(photo.getFilePath()).exists());
    }

    @Test
    public void showsAndCancelsADownloadInProgress() throws Exception {
        // The in-progress list takes its rows from the bound service.
        bindDownloadService();
        KodeFile partial = addPartial("film.mp4", "video/mp4", 50, 200);

        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitUntil(() -> list(InProgressListFragment.class).getAdapter().getItemCount() == 1);
        View row = list(InProgressListFragment.class).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("film.mp4", ((TextView) row.findViewById(R.id.label_name)).getText().toString());
        // 50 of 200 bytes shows as 25.
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());

        row.findViewById(R.id.button_cancel).performClick();
        // The row leaves the list at once, before the row in the database is gone.
        assertEquals(0, list(InProgressListFragment.class).getAdapter().getItemCount());
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).isEmpty());
        assertFalse(new File(partial.getFilePath()).exists());
    }
}
