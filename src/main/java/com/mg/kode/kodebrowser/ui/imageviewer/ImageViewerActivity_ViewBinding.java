/*
 * Binds the activity's viewerImage field to the view with id viewer_image and clears that field
 * again on unbind.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  @UiThread
  public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
    // Without an explicit source view, the window's decor view is searched, so this needs the
    // content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an ImageView, and uses the label in that error.
    target.viewerImage = Utils.findRequiredViewAsType(source, R.id.viewer_image, "field 'viewerImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewerImage = null;
  }
}
