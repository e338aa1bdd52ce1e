/*
 * Plays two finished videos in a list and deletes the one that is playing. Files are added through
 * FilesTestSupport and read back from the database off the main thread. Because playback and
 * loading run asynchronously, each expected state is awaited with waitUntil rather than asserted
 * at once. The ids passed in the intent set the order of the playlist.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.playable;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.dialog.MediaViewerOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The video player plays its playlist one video after another; deleting the video that
 * plays goes back to the one left.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsThePlaylistInTurnAndDeletesFromIt() throws Exception {
        KodeFile first = addFinished("first.mp4", "video/mp4", 100, 1000);
        KodeFile second = addFinished("second.mp4", "video/mp4", 100, 2000);
        playable(first, 300);
        playable(second, 300);
        // The id array sets the playlist order, first then second.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_VIDEO_IDS, new long[]{first.getId(), second.getId()});
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        RecyclerView playList = activity.findViewById(R.id.play_list);
        TextView name = activity.findViewById(R.id.video_player_view).findViewById(R.id.label_name);
        // Waits for both items to load and for playback to begin with the first id in the array.
        waitUntil(() -> playList.getAdapter().getItemCount() == 2 && "first.mp4".equals(name.getText().toString()));
        // Playback moves on to the second video without any input, which shows the list is played
        // in turn.
        waitUntil(() -> "second.mp4".equals(name.getText().toString()));

        // A RecyclerView that has not been measured and laid out binds no view holders, so the
        // lookup below would return null; 480 by 800 is enough room for both rows.
        playList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        playList.layout(0, 0, 480, 800);
        // Opens the options of row 1, the video that is playing now.
        playList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_option).performClick();
        // Runs the main looper so the options dialog fragment is shown and can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MediaViewerOptionDialog.class.getSimpleName())).getDialog()
                .findViewById(R.id.container_delete).performClick();
        // After the delete, the list keeps one item and the player goes back to first.mp4.
        waitUntil(() -> playList.getAdapter().getItemCount() == 1 && "first.mp4".equals(name.getText().toString()));
        // onIo runs the DAO query away from the main thread; this waits until the row is removed
        // from the database as well.
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        // The remaining downloaded file is the first one, so only the deleted video was removed.
        assertEquals(first.getId(), onIo(() -> database().kodeFileDao().getAllDownloaded()).get(0).getId());
    }
}
