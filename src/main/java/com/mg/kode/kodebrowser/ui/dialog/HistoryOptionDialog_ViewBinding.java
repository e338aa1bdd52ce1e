/*
 * Attaches click listeners to the three option rows of a HistoryOptionDialog view and forwards
 * each tap, with the tapped view, to the dialog's matching handler. The rows are only looked up,
 * not stored in the dialog, so the fields here exist for unbind to remove the listeners. A second
 * call to unbind throws.
 */
package com.mg.kode.kodebrowser.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class HistoryOptionDialog_ViewBinding implements Unbinder {
  private HistoryOptionDialog target;

  private View openInNewTabView;

  private View addToQuickLaunchView;

  private View deleteFromHistoryView;

  @UiThread
  public HistoryOptionDialog_ViewBinding(final HistoryOptionDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the handler in that message.
    view = Utils.findRequiredView(source, R.id.container_open_in_new_tab, "method 'onOpenInNewTabClick'");
    openInNewTabView = view;
    // Debounced, so further debounced taps are ignored until a posted re-enable runs; a double tap
    // does not run the handler and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenInNewTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_add_to_quick_launch, "method 'onAddToQuickLaunchClick'");
    addToQuickLaunchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToQuickLaunchClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_delete_from_history, "method 'onDeleteFromHistoryClick'");
    deleteFromHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteFromHistoryClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated call hit the exception below before it touches view
    // fields that are already null.
    HistoryOptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    openInNewTabView.setOnClickListener(null);
    openInNewTabView = null;
    addToQuickLaunchView.setOnClickListener(null);
    addToQuickLaunchView = null;
    deleteFromHistoryView.setOnClickListener(null);
    deleteFromHistoryView = null;
  }
}
