/*
 * Wires the edit and delete rows of a MediaViewerOptionDialog view to its onEditClick and
 * onDeleteClick handlers through debouncing click listeners. It keeps the two row views so unbind
 * can remove the listeners. Construction throws if an id is missing, and unbind throws on a second
 * call.
 */
package com.mg.kode.kodebrowser.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class MediaViewerOptionDialog_ViewBinding implements Unbinder {
  private MediaViewerOptionDialog target;

  private View editView;

  private View deleteView;

  @UiThread
  public MediaViewerOptionDialog_ViewBinding(final MediaViewerOptionDialog target, View source) {
    this.target = target;

    View view;
    // The tapped view is not passed on because onEditClick takes no arguments.
    view = Utils.findRequiredView(source, R.id.container_edit, "method 'onEditClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaViewerOptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets the check above reject a second unbind.
    this.target = null;

    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
