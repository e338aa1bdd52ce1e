/*
 * Binds a playlist row's views into the fields of VideoPlayListAdapter.ViewHolder by resource id,
 * and clears them again on unbind. The constructor looks up each view in the inflated row and
 * fails if a view is missing or has the wrong type. unbind may run only once, because a second
 * call finds no target and throws.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class VideoPlayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoPlayListAdapter.ViewHolder target;

  @UiThread
  public VideoPlayListAdapter$ViewHolder_ViewBinding(VideoPlayListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent, so both row layouts the adapter inflates must
    // contain all six ids.
    target.mBottomDivider = Utils.findRequiredView(source, R.id.divider_bottom, "field 'mBottomDivider'");
    target
        .mPreviewImage = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'mPreviewImage'",
        ImageView.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.label_name, "field 'mNameLabel'",
        TextView.class);
    target.mDurationLabel = Utils.findRequiredViewAsType(source, R.id.label_duration, "field 'mDurationLabel'",
        TextView.class);
    target.mFileSizeLabel = Utils.findRequiredViewAsType(source, R.id.label_file_size, "field 'mFileSizeLabel'",
        TextView.class);
    target.optionsButton = Utils.findRequiredView(source, R.id.button_option, "field 'optionsButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayListAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before the fields makes any later unbind call fail the check above.
    this.target = null;

    target.mBottomDivider = null;
    target.mPreviewImage = null;
    target.mNameLabel = null;
    target.mDurationLabel = null;
    target.mFileSizeLabel = null;
    target.optionsButton = null;
  }
}
