/*
 * Connects a SearchBar to the child views of a source view. Each required view is looked up by id,
 * cast to its type and stored in the matching SearchBar field. Six controls get listeners that
 * forward clicks, editor actions, focus changes and text changes to SearchBar methods. A lookup
 * throws if an id is missing or the view has the wrong type, so the layout must hold every one of
 * these ids. The binding keeps its own references to the views that got listeners, and to the text
 * watcher, because unbind needs those same instances to detach them; unbind may run only once.
 */
package com.mg.kode.kodebrowser.ui.custom.searchbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class SearchBar_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks it to reject a second call.
   */
  private SearchBar target;

  /**
   * This and the other *View fields below each keep a view that received a listener here, so
   * unbind can remove that listener later.
   */
  private View vpnView;

  private View undoView;

  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher searchInputWatcher;

  private View searchInputView;

  private View titleLabelView;

  private View clearView;

  private View reloadView;

  private View cancelView;

  /**
   * Uses the SearchBar itself as the root to search, so the ids must be found in its own view
   * tree; this compiles because SearchBar is a View.
   */
  @UiThread
  public SearchBar_ViewBinding(SearchBar target) {
    this(target, target);
  }

  @UiThread
  public SearchBar_ViewBinding(final SearchBar target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception message thrown when the id is not found or
    // the type does not match.
    target.mStartContainer = Utils.findRequiredViewAsType(source, R.id.container_start, "field 'mStartContainer'", ViewGroup.class);
    target.mMiddleContainer = Utils.findRequiredViewAsType(source, R.id.container_middle, "field 'mMiddleContainer'", ViewGroup.class);
    target.mEndContainer = Utils.findRequiredViewAsType(source, R.id.container_end, "field 'mEndContainer'", ViewGroup.class);
    // Lookup and cast are split here, unlike the plain fields above, because the untyped view is
    // also needed for the click listener and for unbind.
    view = Utils.findRequiredView(source, R.id.button_vpn, "field 'mVpnButton' and method 'onVpnClick'");
    target.mVpnButton = Utils.castView(view, R.id.button_vpn, "field 'mVpnButton'", ImageButton.class);
    vpnView = view;
    // The debouncing listener ignores further debounced clicks until its posted re-enable runs, so
    // a fast double tap calls onVpnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVpnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_undo, "field 'mUndoButton' and method 'onUndoClick'");
    target.mUndoButton = Utils.castView(view, R.id.button_undo, "field 'mUndoButton'", ImageButton.class);
    undoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClick();
      }
    });
    // These two views get no listeners, so unbind only clears their fields.
    target.mSearchEngineButton = Utils.findRequiredViewAsType(source, R.id.button_search_engine, "field 'mSearchEngineButton'", ImageButton.class);
    target.mHttpsImage = Utils.findRequiredViewAsType(source, R.id.image_https, "field 'mHttpsImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.input_search, "field 'mSearchInput', method 'onSearchInputEditorAction', method 'onSearchInputFocusChange', method 'onSearchInputAfterTextChanged', and method 'onSearchInputTextChanged'");
    target.mSearchInput = Utils.castView(view, R.id.input_search, "field 'mSearchInput'", AppCompatAutoCompleteTextView.class);
    searchInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // The action id (p1) goes to SearchBar, and its boolean result is returned; true tells the
      // TextView that the action was consumed.
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchInputEditorAction(p1);
      }
    });
    // p1 is true when the input gains focus and false when it loses it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSearchInputFocusChange(p1);
      }
    });
    // beforeTextChanged stays empty; only the during and after callbacks are forwarded.
    searchInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // onTextChanged supplies a CharSequence, and castParam casts it to the Editable the target
        // method expects, throwing with both method names in the message if it is not one.
        target.onSearchInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onSearchInputTextChanged", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchInputAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchInputWatcher);
    view = Utils.findRequiredView(source, R.id.label_title, "field 'mTitleLabel' and method 'onTitleLabelClick'");
    target.mTitleLabel = Utils.castView(view, R.id.label_title, "field 'mTitleLabel'", TextView.class);
    titleLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleLabelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_clear, "field 'mClearButton' and method 'onClearClick'");
    target.mClearButton = Utils.castView(view, R.id.button_clear, "field 'mClearButton'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_reload, "field 'mReloadButton' and method 'onReloadClick'");
    target.mReloadButton = Utils.castView(view, R.id.button_reload, "field 'mReloadButton'", ImageButton.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.button_cancel, "field 'mCancelButton'", ImageButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBar target = this.target;
    // Because target is nulled right after this check, a repeated unbind fails here instead of
    // dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartContainer = null;
    target.mMiddleContainer = null;
    target.mEndContainer = null;
    target.mVpnButton = null;
    target.mUndoButton = null;
    target.mSearchEngineButton = null;
    target.mHttpsImage = null;
    target.mSearchInput = null;
    target.mTitleLabel = null;
    target.mClearButton = null;
    target.mReloadButton = null;
    target.mCancelButton = null;

    // Detaching the listeners stops late clicks or text events from calling into the SearchBar
    // after unbind.
    vpnView.setOnClickListener(null);
    vpnView = null;
    undoView.setOnClickListener(null);
    undoView = null;
    ((TextView) searchInputView).setOnEditorActionListener(null);
    // The search input had three listeners, so all three are removed; the watcher is removed
    // before its field is nulled, because removal needs the same instance.
    searchInputView.setOnFocusChangeListener(null);
    ((TextView) searchInputView).removeTextChangedListener(searchInputWatcher);
    searchInputWatcher = null;
    searchInputView = null;
    titleLabelView.setOnClickListener(null);
    titleLabelView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
