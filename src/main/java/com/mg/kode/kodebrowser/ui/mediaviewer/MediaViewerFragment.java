/*
 * Base for each page of the media viewer: subclasses supply the uri and title they show, and the
 * helper methods forward paging and toolbar requests to the hosting activity.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;

import com.mg.kode.kodebrowser.ui.base.BaseFragment;

public abstract class MediaViewerFragment extends BaseFragment {

  protected abstract Uri getUri();

  protected abstract String getTitle();

  /**
   * Called by the pager adapter when the selected page changes; it is empty, so only subclasses
   * that override it react.
   */
  protected void setPageSelected(boolean isSelected) {

  }

  /**
   * The cast requires the fragment to be hosted by MediaViewerActivity; any other host throws
   * ClassCastException.
   */
  protected void nextPage2(){
    ((MediaViewerActivity)getActivity()).nextPage();
  }

  protected void toggleToolbar2(){
    ((MediaViewerActivity)getActivity()).toggleToolbar();
  }

  protected void showToolbar2(){
    ((MediaViewerActivity)getActivity()).showToolbar();
  }

  protected void hideToolbar2(){
    ((MediaViewerActivity)getActivity()).hideToolbar();
  }

}
