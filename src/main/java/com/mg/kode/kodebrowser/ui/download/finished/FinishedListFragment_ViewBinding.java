/*
 * Looks up the list view and the empty-state view inside the given root view and stores them in
 * the fragment's fields. unbind clears both fields and forgets the fragment, so a second call
 * throws IllegalStateException.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class FinishedListFragment_ViewBinding implements Unbinder {
  private FinishedListFragment target;

  @UiThread
  public FinishedListFragment_ViewBinding(FinishedListFragment target, View source) {
    this.target = target;

    // Fails with the quoted field name if either id is missing from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.files_list, "field 'recyclerView'", RecyclerView.class);
    target.noDownloads = Utils.findRequiredView(source, R.id.no_downloads, "field 'noDownloads'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FinishedListFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDownloads = null;
  }
}
