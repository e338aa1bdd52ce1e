package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * The web view a creative runs in: JavaScript on, transparent, no scroll bars.
 */
@SuppressLint("ViewConstructor")
public class MRAIDWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MRAIDWebView(@NonNull Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Lets the creative start audio and video without a tap on the page.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Runs a script in the creative's page.
     */
    public void injectJavaScript(@NonNull String script) {
        // Runs asynchronously and ignores the result; WebView requires this call on the UI thread.
        evaluateJavascript(script, null);
    }
}
