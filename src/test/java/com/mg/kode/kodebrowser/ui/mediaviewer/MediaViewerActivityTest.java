/*
 * Adds a finished video and a finished image, opens the video from the second tab of the downloads
 * screen, and follows the media viewer through playback, the move to the image page, a rename and
 * a delete. At the end the image's row and file are gone, the video file is still there and the
 * viewer is still open.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.find;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.playable;
import static com.mg.kode.kodebrowser.FilesTestSupport.startPicasso;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.custom.KodePlayerView;
import com.mg.kode.kodebrowser.ui.dialog.MediaViewerOptionDialog;
import com.mg.kode.kodebrowser.ui.download.DownloadActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A finished video opened from the downloads list plays in the media viewer, which goes on
 * to the next file, an image, when it ends; the image is renamed, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerActivityTest {

    /**
     * Set once the viewer is built. option() reads it, so option() may only be called after that.
     */
    private MediaViewerActivity activity;

    /**
     * Opens the options menu, finds the dialog fragment by its class's simple name, clicks the
     * view with optionId in its dialog, and idles so that the click's work runs.
     */
    private void option(int optionId) {
        shadowOf(activity).clickMenuItem(R.id.options);
        // The dialog fragment is added by a transaction, so the looper must run before the
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MediaViewerOptionDialog.class.getSimpleName())).getDialog()
                .findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPagesRenamesAndDeletesTheDownloadedFiles() throws Exception {
        startPicasso();
        KodeFile clip = addFinished("clip.mp4", "video/mp4", 100, 1000);
        KodeFile photo = addFinished("photo.jpg", "image/jpeg", 300, 2000);
        playable(clip, 300);

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ((ViewPager) downloads.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The files list lives in the fragment at index 1, which is the page selected just above.
        RecyclerView list = downloads.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.files_list);
        // The list loads in the background, so both items must be counted and row 0 bound before
        // it can be clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is the clip, the file that the viewer then plays first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent built by the list is reused to start the viewer, so the viewer gets the same
        // extras the list sent.
        Intent intent = shadowOf(downloads).getNextStartedActivity();

        activity = Robolectric.buildActivity(MediaViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager's adapter arrives asynchronously and must hold both files.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        waitUntil(() -> find(pager, KodePlayerView.class).getPlayer() != null
                && find(pager, KodePlayerView.class).getPlayer().getPlayWhenReady());
        // When the clip has played, the pager moves on by itself to item 1, the image.
        waitUntil(() -> pager.getCurrentItem() == 1);

        option(R.id.container_edit);
        // The rename prompt is a plain dialog, not a fragment, so it is taken as the latest dialog
        // shown.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("beach.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name is checked first in the database, then in the page's label.
        waitUntil(() -> "beach.jpg".equals(onIo(() -> database().kodeFileDao().getFileById(photo.getId())).getName()));
        waitUntil(() -> "beach.jpg".equals(((TextView) pager.findViewById(R.id.label_name)).getText().toString()));

        option(R.id.container_delete);
        // The delete removes one row and leaves only the clip, and the pager drops the image's
        // page.
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        assertEquals(1, pager.getAdapter().getCount());
        waitUntil(() -> !new File(photo.getFilePath()).exists());
        assertTrue(new File(clip.getFilePath()).exists());
        // With one file left, the viewer stays open.
        assertFalse(activity.isFinishing());
    }
}
