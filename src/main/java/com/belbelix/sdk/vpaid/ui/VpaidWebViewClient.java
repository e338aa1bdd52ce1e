/*
 * Forwards each page-load completion to an optional OnPageFinishedListener, ignoring the WebView
 * and URL passed in.
 */
package com.belbelix.sdk.vpaid.ui;

import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.vpaid.ui.listeners.OnPageFinishedListener;

public class VpaidWebViewClient extends WebViewClient {

    @Nullable
    private OnPageFinishedListener listener;

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != listener) listener.onPageFinished();
    }

    /**
     * Can be replaced at any time; passing null silences the callback.
     */
    public void setListener(@Nullable OnPageFinishedListener listener) {
        this.listener = listener;
    }

}
