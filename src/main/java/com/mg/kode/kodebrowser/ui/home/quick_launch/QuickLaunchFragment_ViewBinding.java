/*
 * Connects a QuickLaunchFragment to the views of its inflated layout and disconnects it again. The
 * constructor looks up each required view by id and type, stores it in the fragment's fields and
 * routes clicks on the reload button to onReloadClick. unbind reverses all of this and may be
 * called once.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class QuickLaunchFragment_ViewBinding implements Unbinder {
  private QuickLaunchFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View reloadFeedView;

  @UiThread
  public QuickLaunchFragment_ViewBinding(QuickLaunchFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_quicklaunch, "field 'mRecyclerView'", RecyclerView.class);
    target.homeAdsContainer = Utils.findRequiredViewAsType(source, R.id.home_ads_container, "field 'homeAdsContainer'", ViewGroup.class);
    target.taboolaContainer = Utils.findRequiredViewAsType(source, R.id.taboola_container, "field 'taboolaContainer'", ViewGroup.class);
    target.taboolaProgress = Utils.findRequiredViewAsType(source, R.id.taboola_progress, "field 'taboolaProgress'", ProgressBar.class);
    // The reload view is fetched once and serves both as the field and as the click source. A
    // missing view, or one of another type, makes the lookup fail with a message naming the field.
    View view = Utils.findRequiredView(source, R.id.reload_feed, "field 'reloadFeedButton' and method 'onReloadClick'");
    target.reloadFeedButton = Utils.castView(view, R.id.reload_feed, "field 'reloadFeedButton'", ImageButton.class);
    reloadFeedView = view;
    // DebouncingOnClickListener drops repeat clicks arriving in quick succession, so a double tap
    // triggers one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickLaunchFragment target = this.target;
    // Clearing target first means a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.homeAdsContainer = null;
    target.taboolaContainer = null;
    target.taboolaProgress = null;
    target.reloadFeedButton = null;

    reloadFeedView.setOnClickListener(null);
    reloadFeedView = null;
  }
}
