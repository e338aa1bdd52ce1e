/*
 * Adds nothing to AdvancedWebView but its two constructors, giving the browser tab its own web
 * view type.
 */
package com.mg.kode.kodebrowser.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

/**
 * The web view of a browser tab.
 */
public class KodeWebView extends AdvancedWebView {

    public KodeWebView(Context context) {
        super(context);
    }

    public KodeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
