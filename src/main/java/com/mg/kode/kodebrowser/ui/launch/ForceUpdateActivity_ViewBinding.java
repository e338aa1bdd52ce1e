/*
 * Connects ForceUpdateActivity's two text fields and its update click handler to views in the
 * layout, and undoes that on unbind. The constructor looks up each view by id and fails with a
 * message naming the field or method when one is missing. unbind clears the fields and the
 * listener so the views no longer reference the activity.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class ForceUpdateActivity_ViewBinding implements Unbinder {
  private ForceUpdateActivity target;

  private View updateClickView;

  @UiThread
  public ForceUpdateActivity_ViewBinding(ForceUpdateActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole content of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceUpdateActivity_ViewBinding(final ForceUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_your_app_title, "field 'tvUpdateTitle'", TextView.class);
    target.tvUpdateText = Utils.findRequiredViewAsType(source, R.id.tv_update_text, "field 'tvUpdateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_force_update, "method 'onUpdateClick'");
    updateClickView = view;
    // The debouncing listener drops rapid repeated clicks, so onUpdateClick runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceUpdateActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateTitle = null;
    target.tvUpdateText = null;

    updateClickView.setOnClickListener(null);
    updateClickView = null;
  }
}
