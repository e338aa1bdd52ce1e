/*
 * Connects MediaViewerAdView's annotated fields and its click handler to views in its layout, and
 * undoes both on unbind.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.kode.kodebrowser.R;

public class MediaViewerAdView_ViewBinding implements Unbinder {
    private MediaViewerAdView target;

    private View viewContainerDismiss;

    @UiThread
    public MediaViewerAdView_ViewBinding(MediaViewerAdView target) {
        this(target, target);
    }

    @UiThread
    public MediaViewerAdView_ViewBinding(final MediaViewerAdView target, View source) {
        this.target = target;

        View view;
        // The required lookups fail at once, naming the quoted field or method, when a view id is
        // missing from the layout.
        target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.container_ad, "field 'mAdContainer'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.container_dismiss, "method 'onDismissClick'");
        viewContainerDismiss = view;
        // A debouncing listener routes the dismiss tap to onDismissClick and ignores repeated taps
        // in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaViewerAdView target = this.target;
        // A second unbind throws because target is cleared first; removing the click listener
        // drops the listener's reference to the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackground = null;
        target.mAdContainer = null;

        viewContainerDismiss.setOnClickListener(null);
        viewContainerDismiss = null;
    }
}
