/*
 * RecyclerView that keeps its own VideoPlayListLayoutManager. Every constructor chains to the
 * three-argument one, which installs the manager through the superclass. The public
 * setLayoutManager throws, so callers cannot swap in another manager. That lets getLayoutManager
 * cast without failing and lets setScrollEnable forward the scroll switch.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VideoPlayListView extends RecyclerView {

  public VideoPlayListView(Context context) {
    this(context, null);
  }

  public VideoPlayListView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoPlayListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    super.setLayoutManager(new VideoPlayListLayoutManager(context));
  }

  public VideoPlayListLayoutManager getLayoutManager() {
    return (VideoPlayListLayoutManager) super.getLayoutManager();
  }

  public void setLayoutManager(RecyclerView.LayoutManager layout) {
    throw new UnsupportedOperationException();
  }

  public void setScrollEnable(boolean shouldScroll) {
    getLayoutManager().setScrollEnabled(shouldScroll);
  }
}
