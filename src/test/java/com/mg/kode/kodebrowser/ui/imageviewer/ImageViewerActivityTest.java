/*
 * Adds one finished image download and opens the image viewer on its id with list position 3. It
 * waits for the image to load, then deletes it through the menu and the confirm dialog. Afterwards
 * it checks the activity result code and position extra, and that the database row and the file on
 * disk are both gone.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.startPicasso;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image viewer shows a downloaded image by its id and, once the deletion is
 * confirmed, deletes it and hands back the list position it was opened for.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @Test
    public void showsTheImageAndDeletesIt() throws Exception {
        // The image loader is set up before the viewer is built, because the viewer asks it to
        // load as soon as the viewer starts.
        startPicasso();
        KodeFile photo = addFinished("photo.jpg", "image/jpeg", 300, 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra(ImageViewerActivity.EXTRA_IMAGE_FILE_ID, photo.getId())
                .putExtra(ImageViewerActivity.EXTRA_IMAGE_ITEM_POSITION, 3);
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

        ImageView image = activity.findViewById(R.id.viewer_image);
        // Loading is asynchronous, so the test polls until the view holds a drawable.
        waitUntil(() -> image.getDrawable() != null);

        shadowOf(activity).clickMenuItem(R.id.delete_image);
        // The dialog fragment is added by a later transaction, so the test polls for it by its tag
        // before it presses the positive button.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("IMAGE_DELETE_DIALOG") != null);
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_DELETE_DIALOG"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes some time after the confirmation, so the test waits for that
        // before it reads the result.
        waitUntil(activity::isFinishing);

        assertEquals(ImageViewerActivity.RESULT_DELETED, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing extra fail the check instead of passing it.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra(ImageViewerActivity.EXTRA_IMAGE_ITEM_POSITION, -1));
        // The database is read through onIo, off the main thread, and polled until the background
        // delete has emptied it.
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).isEmpty());
        assertFalse(new File(photo.getFilePath()).exists());
    }
}
