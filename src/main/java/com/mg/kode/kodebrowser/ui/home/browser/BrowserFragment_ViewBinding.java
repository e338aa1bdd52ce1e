/*
 * Binds the browser fragment's view fields to the views of an inflated layout and releases them
 * again. The constructor looks up each id under the given source view and assigns the result to
 * the fragment, cast to the field's type. unbind clears the same fields and the stored target, so
 * each must be called once, construction first, on the UI thread.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.custom.KodeWebView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BrowserFragment_ViewBinding implements Unbinder {
  private BrowserFragment target;

  @UiThread
  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails at once, with the field
    // named in the message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", MaterialProgressBar.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.container_content, "field 'mContentContainer'", ViewGroup.class);
    target.mEmptyPageContainer = Utils.findRequiredViewAsType(source, R.id.container_empty_page, "field 'mEmptyPageContainer'", ViewGroup.class);
    target.layoutRequestError = Utils.findRequiredViewAsType(source, R.id.layout_request_error, "field 'layoutRequestError'", ViewGroup.class);
    target.tryAgain = Utils.findRequiredViewAsType(source, R.id.tv_try_again, "field 'tryAgain'", TextView.class);
    target.layoutSllError = Utils.findRequiredViewAsType(source, R.id.layout_sll_error, "field 'layoutSllError'", ViewGroup.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", KodeWebView.class);
    // nonVideoLayout is kept as a plain View, so no cast is applied.
    target.nonVideoLayout = Utils.findRequiredView(source, R.id.nonVideoLayout, "field 'nonVideoLayout'");
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mContentContainer = null;
    target.mEmptyPageContainer = null;
    target.layoutRequestError = null;
    target.tryAgain = null;
    target.layoutSllError = null;
    target.mWebView = null;
    target.nonVideoLayout = null;
    target.videoLayout = null;
  }
}
