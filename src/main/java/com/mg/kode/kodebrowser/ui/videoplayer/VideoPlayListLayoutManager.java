/*
 * Vertical linear layout manager whose vertical scrolling can be switched off at runtime.
 * Scrolling happens only while both the flag and the base class allow it.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class VideoPlayListLayoutManager extends LinearLayoutManager {

  private boolean mIsScrollEnabled = true;

  public VideoPlayListLayoutManager(Context context) {
    super(context);
  }

  public boolean canScrollVertically() {
    return mIsScrollEnabled && super.canScrollVertically();
  }

  public void setScrollEnabled(boolean flag) {
    mIsScrollEnabled = flag;
  }
}
