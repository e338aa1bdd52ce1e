/*
 * Connects VideoPlayerView's four annotated fields to child views found by id under a source view,
 * and unbind sets those fields back to null. ButterKnife.bind(this) in the view's constructor uses
 * the one-argument form, where the view is its own source.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mg.kode.kodebrowser.R;

public class VideoPlayerView_ViewBinding implements Unbinder {
  private VideoPlayerView target;

  @UiThread
  public VideoPlayerView_ViewBinding(VideoPlayerView target) {
    this(target, target);
  }

  @UiThread
  public VideoPlayerView_ViewBinding(VideoPlayerView target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or the view has a different type. The quoted
    // field name appears in that failure message.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", PlayerView.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.label_name, "field 'mNameLabel'", TextView.class);
    target.mDescLabel = Utils.findRequiredViewAsType(source, R.id.label_desc, "field 'mDescLabel'", TextView.class);
    target.mDescriptionContainer = Utils.findRequiredViewAsType(source, R.id.container_description, "field 'mDescriptionContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerView target = this.target;
    // A binding can be cleared only once. A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first releases the view, and also marks this binding as used for the
    // check above.
    this.target = null;

    target.mPlayerView = null;
    target.mNameLabel = null;
    target.mDescLabel = null;
    target.mDescriptionContainer = null;
  }
}
