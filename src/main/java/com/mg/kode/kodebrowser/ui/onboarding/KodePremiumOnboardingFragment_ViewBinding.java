/*
 * Routes taps on two views in the fragment's layout to the handlers of
 * KodePremiumOnboardingFragment, and unbind removes those listeners again.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class KodePremiumOnboardingFragment_ViewBinding implements Unbinder {
  private KodePremiumOnboardingFragment target;

  private View view2131362377;

  private View view2131362369;

  /**
   * No constructor here finds a root on its own, so the caller must pass the fragment's inflated
   * view as source.
   */
  @UiThread
  public KodePremiumOnboardingFragment_ViewBinding(final KodePremiumOnboardingFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws an exception if either id is missing from the fragment's layout.
    view = Utils.findRequiredView(source, R.id.tv_not_interested_vpnhub, "method 'onNotInterestedClick'");
    view2131362377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotInterestedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_install_now, "method 'onStartFreeWeekClick'");
    view2131362369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartFreeWeekClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362377.setOnClickListener(null);
    view2131362377 = null;
    view2131362369.setOnClickListener(null);
    view2131362369 = null;
  }
}
