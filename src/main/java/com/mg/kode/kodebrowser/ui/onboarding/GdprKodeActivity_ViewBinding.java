/*
 * Fills GdprKodeActivity's toolbar and switch fields from the layout and routes taps on the save
 * view to onSaveAndContinueClick. unbind nulls those fields and the stored view and removes the
 * listener; a second call throws.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class GdprKodeActivity_ViewBinding implements Unbinder {
  private GdprKodeActivity target;

  private View view2131362384;

  @UiThread
  public GdprKodeActivity_ViewBinding(GdprKodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GdprKodeActivity_ViewBinding(final GdprKodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so it fails if the id is absent or the
    // view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.allowDataCollection = Utils.findRequiredViewAsType(source, R.id.sc_allow_data_collection, "field 'allowDataCollection'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.tv_save_and_continue, "method 'onSaveAndContinueClick'");
    view2131362384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveAndContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local so the activity's fields can still be cleared after the
    // binding's own reference is dropped.
    GdprKodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.allowDataCollection = null;

    view2131362384.setOnClickListener(null);
    view2131362384 = null;
  }
}
