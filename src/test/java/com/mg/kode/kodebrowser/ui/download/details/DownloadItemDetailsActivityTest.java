package com.mg.kode.kodebrowser.ui.download.details;

import static com.mg.kode.kodebrowser.FilesTestSupport.addPartial;
import static com.mg.kode.kodebrowser.FilesTestSupport.bindDownloadService;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13: a download's details page shows its state and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemDetailsActivityTest {

    @Test
    public void showsADownloadAndCancelsIt() throws Exception {
        bindDownloadService();
        KodeFile partial = addPartial("film.mp4", "video/mp4", 50, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadItemDetailsActivity.class)
                .putExtra(DownloadItemDetailsActivity.EXTRA_FILE_ID, partial.getId());
        DownloadItemDetailsActivity activity = Robolectric.buildActivity(DownloadItemDetailsActivity.class, intent)
                .setup().get();

        TextView name = activity.findViewById(R.id.label_name);
        waitUntil(() -> "film.mp4".equals(name.getText().toString()));
        assertEquals(activity.getString(R.string.download_paused),
                ((TextView) activity.findViewById(R.id.label_status)).getText().toString());
        assertEquals(activity.getString(R.string.resume),
                ((TextView) activity.findViewById(R.id.button_pause_resume)).getText().toString());

        activity.findViewById(R.id.button_cancel).performClick();
        waitUntil(activity::isFinishing);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).isEmpty());
    }
}
