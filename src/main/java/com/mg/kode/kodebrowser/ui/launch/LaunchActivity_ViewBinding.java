/*
 * Finds the pb_launch_loader view and stores it in the activity's mPbLoader, then clears that
 * field and its own reference in unbind().
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

/**
 * Binds LaunchActivity's loader.
 */
public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    // Searches the whole window's decor view, so the content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or isn't a ProgressBar; the quoted field name goes into that
    // message.
    target.mPbLoader = Utils.findRequiredViewAsType(source, R.id.pb_launch_loader, "field 'mPbLoader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbLoader = null;
  }
}
