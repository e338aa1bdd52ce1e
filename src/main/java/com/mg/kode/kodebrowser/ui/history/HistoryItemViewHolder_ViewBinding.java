/*
 * Wires HistoryItemViewHolder's annotated fields and click handlers to views in the row layout,
 * and undoes that wiring on unbind. The constructor assigns the three view fields and sets click
 * listeners on two views that forward to onHistoryClick and onOptionClick. Those two views are
 * kept in view2131361946 and view2131361894 so unbind can remove their listeners later.
 */
package com.mg.kode.kodebrowser.ui.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {
    private HistoryItemViewHolder target;

    private View view2131361946;
    private View view2131361894;

    @UiThread
    public HistoryItemViewHolder_ViewBinding(final HistoryItemViewHolder target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw when a view is absent from the layout, so the row layout
        // must contain all five ids.
        target.mFavImage = Utils.findRequiredViewAsType(source, R.id.image_fav, "field 'mFavImage'", ImageView.class);
        target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'mTitleLabel'", TextView.class);
        target.mUrlLabel = Utils.findRequiredViewAsType(source, R.id.label_url, "field 'mUrlLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.container_history, "method 'onHistoryClick'");
        view2131361946 = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_option, "method 'onOptionClick'");
        view2131361894 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryItemViewHolder target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFavImage = null;
        target.mTitleLabel = null;
        target.mUrlLabel = null;

        view2131361946.setOnClickListener(null);
        view2131361946 = null;
        view2131361894.setOnClickListener(null);
        view2131361894 = null;
    }
}
