/*
 * Connects the consent screen's three clickable views to GdprActivity's handlers and can
 * disconnect them again. The constructor finds each view by id in the given root, keeps a
 * reference to it, and sets a listener that forwards taps to the matching method. unbind clears
 * those listeners and references, and it may be called only once.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class GdprActivity_ViewBinding implements Unbinder {
  private GdprActivity target;

  private View view2131362374;

  private View view2131362354;

  private View view2131362383;

  @UiThread
  public GdprActivity_ViewBinding(GdprActivity target) {
    // The activity window's decor view is used as the root, so the ids are looked up across the
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GdprActivity_ViewBinding(final GdprActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the method if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_manage_data_settings, "method 'onManageDataSettingsClick'");
    view2131362374 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManageDataSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept_and_continue, "method 'onAcceptAndContinueClick'");
    view2131362354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptAndContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onPrivacyClicked'");
    view2131362383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362374.setOnClickListener(null);
    view2131362374 = null;
    view2131362354.setOnClickListener(null);
    view2131362354 = null;
    view2131362383.setOnClickListener(null);
    view2131362383 = null;
  }
}
