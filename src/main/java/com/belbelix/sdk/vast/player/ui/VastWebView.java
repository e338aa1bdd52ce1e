/*
 * Configures a WebView for ad resources. It is transparent and has no scrollbars. JavaScript is
 * on, file and content access are off, JavaScript dialogs are cancelled by VastWebChromeClient,
 * and every navigation request is refused. Network errors and HTTP error responses both go to
 * onLoadError. A private touch listener tells taps from drags and sends taps to the click listener
 * given to setOnVastClickListener, or to performClick if none is set. loadResource loads network
 * URLs directly and renders any other string as HTML.
 */
package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.device.StaticDeviceData;

/**
 * WebView for VAST resources with scrolling, file access and link navigation disabled.
 */
public class VastWebView extends WebView {

    @NonNull
    private final VastWebViewOnTouchListener touchListener;

    @SuppressLint("SetJavaScriptEnabled")
    public VastWebView(@NonNull final Context context) {
        // The view is built on the application context. The context passed in is used only to look
        // up the user agent below.
        super(context.getApplicationContext());

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusableInTouchMode(false);

        // set better client to handle popups
        setWebChromeClient(new VastWebChromeClient());

        // enable Javascript
        getSettings().setJavaScriptEnabled(true);

        // disable access to file scheme
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);

        getSettings().setUserAgentString(StaticDeviceData.getInstance(context).getUserAgent());

        setLayerType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);

        // disable file level access
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        touchListener = new VastWebViewOnTouchListener();
        setOnTouchListener(touchListener);

        //prevent link opening
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                VastWebView.this.onLoadError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                VastWebView.this.onLoadError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                //prevent opening every link from webview
                return true;
            }
        });
    }

    /**
     * Empty here. It is protected so that a subclass can react to either kind of load failure.
     */
    protected void onLoadError() {

    }

    @Override
    public void destroy() {
        // The view is removed from its parent first, so the destroyed WebView does not stay in the
        // layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        removeAllViews();
        super.destroy();
    }

    public void loadResource(@NonNull final String resource) {
        // isNetworkUrl accepts only http and https URLs. Anything else, including file URLs, is
        // treated as HTML markup and loaded as data.
        if (URLUtil.isNetworkUrl(resource)) {
            loadUrl(resource);
        } else {
            loadData(resource, "text/html", "utf-8");
        }
    }

    public void setOnVastClickListener(@Nullable View.OnClickListener clickListener) {
        touchListener.setClickListener(clickListener);
    }

    /**
     * A small state machine over touch events that decides whether a gesture ends as a click.
     */
    private static class VastWebViewOnTouchListener implements View.OnTouchListener {

        /**
         * RELEASED is the idle state and also the initial value of fingerState. TOUCHED follows a
         * down from idle. DRAGGING means movement of 5 px or more after TOUCHED. UNDEFINED covers
         * anything unexpected.
         */
        private static final int RELEASED = 0;
        private static final int TOUCHED = 1;
        private static final int DRAGGING = 2;
        private static final int UNDEFINED = 3;

        private int fingerState;
        private float downX;
        private float downY;
        @Nullable
        private View.OnClickListener clickListener;

        void setClickListener(@Nullable View.OnClickListener vastOnClickListener) {
            clickListener = vastOnClickListener;
        }

        @Override
        public boolean onTouch(@NonNull final View view, @NonNull final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A down counts as a fresh touch only from RELEASED. A down in any other state
                    // marks the gesture UNDEFINED.
                    fingerState = fingerState == RELEASED ? TOUCHED : UNDEFINED;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a drag suppresses the click. TOUCHED and UNDEFINED both end in a click,
                    // and every up resets the state to RELEASED.
                    if (fingerState == DRAGGING) {
                        fingerState = RELEASED;
                    } else {
                        fingerState = RELEASED;
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        } else {
                            // With no click listener, the view's own click handling runs. This is
                            // the only path where onTouch can return something other than false.
                            return view.performClick();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX() - downX;
                    final float y = event.getY() - downY;
                    // The distance is measured from the down point. For example, moving 3 px
                    // across and 4 px down gives sqrt(9 + 16) = 5, which reaches the threshold and
                    // counts as a drag.
                    final double distance = Math.sqrt(x * x + y * y);
                    if (distance >= 5) { // minimal size of click area
                        if (fingerState == TOUCHED || fingerState == DRAGGING) {
                            fingerState = DRAGGING;
                        } else {
                            fingerState = UNDEFINED;
                        }
                    }
                    break;
                // Other actions, such as a cancel or a second pointer, mark the gesture UNDEFINED.
                default:
                    fingerState = UNDEFINED;
                    break;
            }
            // Returning false leaves the event to WebView, so the page still receives every touch.
            return false;
        }
    }
}
