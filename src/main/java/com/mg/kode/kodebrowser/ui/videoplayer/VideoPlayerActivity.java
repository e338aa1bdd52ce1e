/*
 * Plays a playlist of downloaded videos as the View of the injected presenter. onCreate builds an
 * ExoPlayer whose listener moves on when a video ends, attaches the presenter, and hands it the
 * ids and start index from the intent. The View callbacks below then receive the loaded list,
 * removals and renames, update the playlist adapter, and play the chosen file through play. The
 * presenter holds the current index, so clicks and automatic advances go through
 * presenter.setWindowSelection. The activity keeps the latest list in videos for indexing.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.dialog.MediaViewerOptionDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Plays downloaded videos, given by their file ids in EXTRA_VIDEO_IDS, from the one at
 * EXTRA_SELECTION on; the playlist below the player chooses, renames and deletes them.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerContract.View {

  public static final String EXTRA_VIDEO_IDS = "EXTRA_VIDEO_IDS";
  public static final String EXTRA_SELECTION = "EXTRA_SELECTION";

  @Inject
  VideoPlayerContract.Presenter presenter;

  private VideoPlayerView playerView;
  private VideoPlayListAdapter adapter;
  private SimpleExoPlayer player;
  /**
   * Starts empty, so the end-of-playback check fails until a list arrives. The callbacks replace
   * it with the presenter's list, and both setWindowSelection and that check index into it.
   */
  private List<VideoFileViewModel> videos = new ArrayList<>();

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_video_player;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets presenter, so it must run before the player listener can fire and before onAttach
    // below.
    getActivityComponent().inject(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    playerView = findViewById(R.id.video_player_view);
    adapter = new VideoPlayListAdapter(this, this, 0);
    ((VideoPlayListView) findViewById(R.id.play_list)).setAdapter(adapter);
    player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(),
        new DefaultLoadControl());
    // At the end of a video the next one in the playlist plays.
    player.addListener(new Player.DefaultEventListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Advances only while a next video exists: with three videos, index 2 ends playback, since
        // 2 < 2 is false. The step goes through the presenter so that it keeps the current index.
        if (playbackState == Player.STATE_ENDED && presenter.getWindowSelection() < videos.size() - 1) {
          presenter.setWindowSelection(presenter.getWindowSelection() + 1);
        }
      }
    });
    playerView.setPlayer(player);

    // Attaching first gives the presenter a view to report the loaded list to.
    presenter.onAttach(this);
    List<Long> ids = new ArrayList<>();
    // EXTRA_VIDEO_IDS must be set: getLongArrayExtra gives null when it is absent, and the loop
    // would throw.
    for (long id : getIntent().getLongArrayExtra(EXTRA_VIDEO_IDS)) {
      ids.add(id);
    }
    presenter.setVideoIdsAndSelection(ids, getIntent().getIntExtra(EXTRA_SELECTION, 0));
  }

  @Override
  protected void onDestroy() {
    presenter.onDetach();
    // Frees the player built in onCreate, after the presenter is detached.
    player.release();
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

  private void play(Uri uri) {
    String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
    // Preparing a new source replaces whatever was playing, and setPlayWhenReady starts it once it
    // is buffered.
    player.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent)).createMediaSource(uri));
    player.setPlayWhenReady(true);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void onVideoListLoaded(List<VideoFileViewModel> videos, int windowSelection) {
    // Stored before setWindowSelection, which reads this.videos.
    this.videos = videos;
    adapter.setItems(videos, windowSelection);
    setWindowSelection(windowSelection);
  }

  @Override
  public void showErrorInView(Throwable throwable) {
    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void onVideoRemoved(List<VideoFileViewModel> videos, int removedPosition, int windowSelection) {
    this.videos = videos;
    // A negative selection means the playing video was removed. The same position, now holding the
    // next video, is chosen, or the last one if the end was removed: removing index 2 of three
    // leaves two, and min(2, 1) picks index 1.
    if (windowSelection < 0) {
      adapter.setItems(videos, Math.min(removedPosition, videos.size() - 1));
      presenter.setWindowSelection(Math.min(removedPosition, videos.size() - 1));
    } else {
      // The playing video stays; only the list and its highlighted index, which may have shifted,
      // are refreshed.
      adapter.setItems(videos, windowSelection);
    }
  }

  @Override
  public void onVideoRenamed(VideoFileViewModel video, int position) {
    adapter.updateItem(position, video);
    // The player's caption changes only when the renamed video is the one playing.
    if (position == presenter.getWindowSelection()) {
      playerView.setVideoInformation(video);
    }
  }

  @Override
  public void playRemoteVideo(String url) {
    playerView.setName(url);
    play(Uri.parse(url));
  }

  @Override
  public void setWindowSelection(int windowSelection) {
    adapter.setCurrentIndex(windowSelection);
    // windowSelection must be a valid index into videos.
    playerView.setVideoInformation(videos.get(windowSelection));
    play(videos.get(windowSelection).getUri());
  }

  @Override
  public void onVideoClick(int position, VideoFileViewModel video) {
    presenter.setWindowSelection(position);
  }

  @Override
  public void onVideoOptionsClick(int position, VideoFileViewModel video) {
    new MediaViewerOptionDialog.Builder().setCallback(new MediaViewerOptionDialog.Callback() {
      @Override
      public void onDeleteClicked() {
        presenter.deleteVideoFile(position);
      }

      @Override
      public void onEditClicked() {
        EditText input = new EditText(VideoPlayerActivity.this);
        input.setSingleLine();
        input.setText(video.getName());
        new AlertDialog.Builder(VideoPlayerActivity.this, R.style.AppTheme_Dialog_Default)
            .setTitle(R.string.edit)
            .setView(input)
            .setPositiveButton(R.string.save, (dialog, which) -> {
              // Names are trimmed, and a blank one closes the dialog with no rename.
              String newName = input.getText().toString().trim();
              if (!TextUtils.isEmpty(newName)) {
                presenter.renameVideoFile(position, newName);
              }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
      }
    }).show(getSupportFragmentManager());
  }
}
