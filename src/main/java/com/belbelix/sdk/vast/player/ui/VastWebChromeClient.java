/*
 * Stops JavaScript alert, confirm and prompt calls in a WebView from showing a dialog. Each call
 * is answered as if the user had dismissed it, so the page continues instead of waiting for input.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web chrome client that disables popups from javascript.
 */
public class VastWebChromeClient extends WebChromeClient {

    /**
     * cancel() completes the pending JavaScript call as a dismissal. Returning true tells WebView
     * the dialog was handled, so it shows none of its own.
     */
    private static boolean handlePopups(@NonNull final JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsAlert(final WebView view,
                             final String url,
                             final String message,
                             @NonNull final JsResult result) {
        return handlePopups(result);
    }

    @Override
    public boolean onJsConfirm(final WebView view,
                               final String url,
                               final String message,
                               @NonNull final JsResult result) {
        return handlePopups(result);
    }

    @Override
    public boolean onJsPrompt(final WebView view,
                              final String url,
                              final String message,
                              final String defaultValue,
                              @NonNull final JsPromptResult result) {
        return handlePopups(result);
    }
}
