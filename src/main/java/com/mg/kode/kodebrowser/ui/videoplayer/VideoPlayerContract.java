package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The video player with its playlist: the downloaded videos, played one after another, each of
 * which can be chosen, renamed or deleted.
 */
public interface VideoPlayerContract {

  /**
   * Positions and windowSelection are indices into the list last passed with onVideoListLoaded or
   * onVideoRemoved.
   */
  interface View extends BaseContract.View {
    Context getContext();

    void onVideoListLoaded(List<VideoFileViewModel> videos, int windowSelection);

    void showErrorInView(Throwable throwable);

    void close();

    /**
     * windowSelection is -1 when the video playing was the one removed.
     */
    void onVideoRemoved(List<VideoFileViewModel> videos, int removedPosition, int windowSelection);

    void onVideoRenamed(VideoFileViewModel video, int position);

    void playRemoteVideo(String url);

    /**
     * Switches to the video at that index and plays it.
     */
    void setWindowSelection(int windowSelection);

    void onVideoClick(int position, VideoFileViewModel video);

    void onVideoOptionsClick(int position, VideoFileViewModel video);
  }

  interface Presenter extends BaseContract.Presenter<View> {
    void deleteVideoFile(int position);

    /**
     * Index of the video playing.
     */
    int getWindowSelection();

    void renameVideoFile(int position, String fileName);

    /**
     * windowSelection is the index, in videoIds, of the video to start with.
     */
    void setVideoIdsAndSelection(List<Long> videoIds, int windowSelection);

    void setWindowSelection(int windowSelection);
  }

  interface RecyclerViewClickListener {
    /**
     * Receives adapter positions of tapped rows.
     */
    void onViewClick(int adapterPosition);

    void onViewOptionsClick(int adapterPosition);
  }

  /**
   * Turns a row position of a list that holds ad rows into a video index.
   */
  interface IndexAdListener {
    int retrieveIndex(int index);
  }
}
