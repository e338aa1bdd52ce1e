/*
 * Runs the VPAID player page in a WebView and turns each ad command into a JavaScript call on the
 * page's wrapper object. Every command goes through evaluateScript, which posts to the UI thread
 * and chooses evaluateJavascript or a javascript: URL by API level. Requests that expect an answer
 * from the page (handshake, wrapper init, initAd, startAd, stopAd) also start the timeout
 * controller, which is subscribed to the same JavaScript interface the page calls back through
 * under the name Android. init() sets up JavaScript, media playback and the two clients, and
 * clear() removes the interface, blanks the page and stops the controller.
 */
package com.belbelix.sdk.vpaid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.CreativeParams;
import com.belbelix.sdk.vpaid.VpaidAd;
import com.belbelix.sdk.vpaid.VpaidAdRequests;
import com.belbelix.sdk.vpaid.VpaidBridgeMethods;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.player.TimeoutListener;
import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;
import com.belbelix.sdk.vpaid.ui.listeners.OnPageFinishedListener;

import java.util.Locale;

/**
 * Each VpaidAd command is a one-line call into the page; only the methods that expect an answer
 * start a timer.
 */
@SuppressLint("ViewConstructor")
public class VpaidWebView extends WebView implements VpaidAd, VpaidAdRequests, VpaidBridgeMethods {


    /**
     * Used only when init() installs it on the view.
     */
    @NonNull
    final WebChromeClient webChromeClient;

    /**
     * Installed by init() and also used by setOnPageFinishedListener to route page-load
     * completion.
     */
    @NonNull
    final VpaidWebViewClient webViewClient;

    @NonNull
    private final VpaidInterfaceTimeoutController timeoutController;

    /**
     * The name under which the interface object is exposed to page JavaScript;
     * addJavascriptInterface and removeJavascriptInterface must use the same name.
     */
    @NonNull
    private static final String JS_INTERFACE_NAME = "Android";

    private static final String JAVASCRIPT_SCHEME = "javascript:";

    /**
     * Private: instances come only from Builder.build, which refuses to build without all three
     * collaborators.
     */
    private VpaidWebView(@NonNull final Context context,
            @NonNull final WebChromeClient webChromeClient,
            @NonNull final VpaidWebViewClient webViewClient,
            @NonNull final VpaidInterfaceTimeoutController timeoutController) {
        super(context);
        this.webChromeClient = webChromeClient;
        this.webViewClient = webViewClient;
        this.timeoutController = timeoutController;
    }

    /**
     * Before API 18 the deprecated clearView blanks the content; from 18 on, loading about:blank
     * does that. Child views and the drawing cache are then released.
     */
    void resetView() {
        if (Build.VERSION.SDK_INT < 18) {
            super.clearView();
        } else {
            loadUrl("about:blank");
        }
        removeAllViews();
        destroyDrawingCache();
    }

    /**
     * Adds the wrapper prefix, so "pauseAd()" becomes "avoVPAIDWrapperInstance.pauseAd()". A null
     * method becomes the text "avoVPAIDWrapperInstance.null".
     */
    void callWrapperMethod(@Nullable final String method) {
        evaluateScript("avoVPAIDWrapperInstance." + method);
    }

    /**
     * The timeout controller is subscribed before the interface is exposed, so it is already
     * listening when the page calls back.
     */
    @SuppressLint("AddJavascriptInterface")
    public void addJavascriptInterface(@NonNull VpaidJavascriptInterface vpaidJavascriptInterface) {
        timeoutController.subscribe(vpaidJavascriptInterface);
        addJavascriptInterface(vpaidJavascriptInterface, JS_INTERFACE_NAME);
    }

    /**
     * WebView must be driven from the UI thread, so the script always runs later through post,
     * even when this is called on that thread. From API 19, evaluateJavascript runs it without
     * navigating; older versions load a javascript: URL.
     */
    void evaluateScript(@Nullable final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    evaluateJavascript(script, null);
                } else {
                    loadUrl(JAVASCRIPT_SCHEME + script);
                }
            }
        });
    }

    /**
     * The interface is removed first, so the page cannot call back while it is being blanked; the
     * timeout controller is stopped last.
     */
    public void clear() {
        removeJavascriptInterface();
        resetView();
        timeoutController.stop();
    }

    @Override
    public void collapseAd() {
        callWrapperMethod("collapseAd()");
    }

    @Override
    public void expandAd() {
        callWrapperMethod("expandAd()");
    }

    @Override
    public void getAdDuration() {
        callWrapperMethod("getAdDuration()");
    }

    @Override
    public void getAdExpanded() {
        callWrapperMethod("getAdExpanded()");
    }

    @Override
    public void getAdLinear() {
        callWrapperMethod("getAdLinear()");
    }

    @Override
    public void getAdRemainingTime() {
        callWrapperMethod("getAdRemainingTime()");
    }

    @Override
    public void getAdSkippable() {
        callWrapperMethod("getAdSkippableState()");
    }

    @Override
    public void getAdVolume() {
        callWrapperMethod("getAdVolume()");
    }

    /**
     * The version text is inserted without quotes, so it must already be a JavaScript expression;
     * for example, "2.0" yields getHandshakeVersion(2.0). Timer 0 starts right after the call is
     * queued.
     */
    @Override
    public void getHandshakeVersion(@NonNull final String version) {
        callWrapperMethod(String.format(Locale.US, "getHandshakeVersion(%s)", version));
        timeoutController.start(0);
    }

    /**
     * JavaScript is enabled for the wrapper calls, and on API 17+ media may start without a user
     * gesture. Overview mode, wide viewport and initial scale 1, with zoom off, fit the page to
     * the view. Cookie acceptance is set on the process-wide CookieManager, so it affects every
     * WebView in the app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        setInitialScale(1);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setPadding(0, 0, 0, 0);
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);

        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void initAd(@NonNull final CreativeParams creativeParams) {
        // Only viewMode is quoted; creativeData and environmentVars go in raw as JavaScript, and a
        // null creativeData prints as null. For example, 320x480, fullscreen, bitrate 720 and no
        // data give initAd(320,480,'fullscreen',720,null,{ slot: ... }).
        callWrapperMethod(String.format(
                Locale.US,
                "initAd(%1$d,%2$d,'%3$s',%4$s,%5$s,%6$s)",
                creativeParams.width,
                creativeParams.height,
                creativeParams.viewMode,
                creativeParams.bitrate,
                creativeParams.creativeData,
                creativeParams.environmentVars));
        timeoutController.start(2);
    }

    /**
     * Evaluated as a global function without the wrapper prefix; starts timer 1.
     */
    public void initVpaidWrapper() {
        evaluateScript("initVpaidWrapper()");
        timeoutController.start(1);
    }

    /**
     * Loads the HTML as UTF-8 text/html, with no base URL and no history URL.
     */
    public void loadPlayerHtml(@NonNull final String playerHtml) {
        loadDataWithBaseURL(null, playerHtml, "text/html", "UTF-8", null);
    }

    @Override
    public void pauseAd() {
        callWrapperMethod("pauseAd()");
    }

    public void removeJavascriptInterface() {
        removeJavascriptInterface(JS_INTERFACE_NAME);
    }


    @Override
    public void resizeAd(final int width, final int height, @NonNull final String viewMode) {
        // For example, 1080x1920 fullscreen sends resizeAd(1080,1920,'fullscreen'); no timer is
        // started for a resize.
        callWrapperMethod(String.format(Locale.US, "resizeAd(%1$d,%2$d,'%3$s')", width, height, viewMode));
    }

    @Override
    public void resumeAd() {
        callWrapperMethod("resumeAd()");
    }

    @Override
    public void setAdVolume(@FloatRange(from = 0.0, to = 1.0) final float normalizedValue) {
        // Locale.US keeps the decimal point a dot, and %f prints six decimals, so 0.5 sends
        // setAdVolume(0.500000).
        callWrapperMethod(String.format(Locale.US, "setAdVolume(%f)", normalizedValue));
    }

    public void setOnPageFinishedListener(@Nullable OnPageFinishedListener listener) {
        webViewClient.setListener(listener);
    }

    public void setTimeoutListener(@Nullable TimeoutListener timeoutListener) {
        timeoutController.setListener(timeoutListener);
    }

    @Override
    public void skipAd() {
        callWrapperMethod("skipAd()");
    }

    @Override
    public void startAd() {
        callWrapperMethod("startAd()");
        // Timer 3 follows startAd the same way timer 4 follows stopAd.
        timeoutController.start(3);
    }

    @Override
    public void stopAd() {
        callWrapperMethod("stopAd()");
        timeoutController.start(4);
    }


    /**
     * build logs an error and returns null if any of the three collaborators is unset.
     */
    public static class Builder {

        @Nullable
        VpaidWebViewClient webViewClient;

        @Nullable
        WebChromeClient webChromeClient;

        @Nullable
        private VpaidInterfaceTimeoutController timeoutController;


        @Nullable
        public VpaidWebView build(@NonNull final Context context) {

            if (null == webViewClient || null == webChromeClient || null == timeoutController) {
                VASTLog.e("Can't build VpaidWebView");
                return null;
            }

            return new VpaidWebView(context, webChromeClient, webViewClient, timeoutController);
        }

        @NonNull
        public Builder setTimeoutController(@Nullable VpaidInterfaceTimeoutController timeoutController) {
            this.timeoutController = timeoutController;
            return this;
        }


        @NonNull
        public Builder setWebChromeClient(@Nullable WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        @NonNull
        public Builder setWebViewClient(@Nullable VpaidWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }
    }

}
