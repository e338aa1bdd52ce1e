/*
 * Configuration is stored by chained setters and read only when fetchContent builds the query, so
 * a setter called after a load takes effect on the next fetchContent or refresh. Load results
 * reach the mediation listener through the web view client, and script callbacks from the page
 * reach the listeners and start activities only after being posted to the view. Failures in
 * fetching and in click handling are caught and sent through reportException, so the app never
 * sees them thrown.
 */
package com.cyratra.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyratra.android.global_components.network.requests.kibana.GlobalExceptionReport;
import com.cyratra.android.global_components.network.url_components.UrlParameters;
import com.cyratra.android.listeners.MediationEventListener;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.RequestUtil;
import com.cyratra.android.utils.network.OptionalPageCommands;

import java.util.Map;

/**
 * The content widget: a web view showing the content service's recommendations page for a
 * publisher, page, mode and placement. The service is not part of this project: its address is
 * the system property {@value #SERVICE_URL_PROPERTY}, which runs point at a stand-in on this
 * machine. The page reports back through the JavaScript interface {@value #BRIDGE_NAME}: item
 * clicks (pre-click tracking call, then the app's listener) and its content height.
 */
public class TaboolaWidget extends WebView {

    /**
     * Read on every fetch and every report, so changing the property later moves the next request
     * to the new address.
     */
    public static final String SERVICE_URL_PROPERTY = "cyratra.widget.url";
    /**
     * Used when the property is unset; exception reports then go to this address with /kibana
     * appended.
     */
    static final String DEFAULT_SERVICE_URL = "http://localhost:8089/widget";
    /**
     * The page's script must call the Bridge under exactly this name.
     */
    static final String BRIDGE_NAME = "CyratraBridge";
    /**
     * Sent as the SDK version in each exception report.
     */
    static final String SDK_VERSION = "2.2.0";
    /**
     * Passed as the SDK type to the pre-click tracking call.
     */
    static final String SDK_TYPE = "widget";
    private static final String TAG = "TaboolaWidget";

    private String mPublisher;
    private String mPageType;
    private String mMode;
    private String mPageUrl;
    private String mPlacement;
    private String mTargetType;
    /**
     * Keeps growing across setOptionalPageCommands calls; its whole command string goes out as a
     * single query value.
     */
    private final OptionalPageCommands mOptionalPageCommands = new OptionalPageCommands(true);
    /**
     * When true, every touch tells the parent not to intercept, so a scrolling parent cannot take
     * the widget's gestures.
     */
    private boolean mInterceptScroll;
    private TaboolaEventListener mTaboolaEventListener;
    private MediationEventListener mMediationEventListener;

    public TaboolaWidget(Context context) {
        super(context);
        // Both the page's own script and its bridge calls need JavaScript.
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, before fetchContent loads any page, because a WebView
        // exposes an interface only to pages loaded after it is added.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            // Set by onReceivedError so that the onPageFinished which still follows a failed load
            // does not also report success.
            private boolean mLoadFailed;

            @Override
            public void onPageFinished(WebView view, String url) {
                // Resets the flag so the next load starts clean; an error followed by a finish
                // yields onAdFailedToLoad alone, never onAdLoaded as well.
                if (mLoadFailed) {
                    mLoadFailed = false;
                    return;
                }
                // The mediation listener is optional and may be set at any time, so it is checked
                // on every callback.
                if (mMediationEventListener != null) {
                    mMediationEventListener.onAdLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLoadFailed = true;
                if (mMediationEventListener != null) {
                    mMediationEventListener.onAdFailedToLoad(description);
                }
            }
        });
    }

    /**
     * Falls back to the default only when the property is absent.
     */
    private static String serviceUrl() {
        return System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);
    }

    public TaboolaWidget setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        mPageType = pageType;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        mMode = mode;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        mPlacement = placement;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    /**
     * Adds to earlier commands rather than replacing them; commands must not be null.
     */
    public TaboolaWidget setOptionalPageCommands(Map<String, String> commands) {
        for (Map.Entry<String, String> command : commands.entrySet()) {
            mOptionalPageCommands.add(command.getKey(), command.getValue());
        }
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        mInterceptScroll = interceptScroll;
        return this;
    }

    /**
     * With no listener, clicks open in the browser with no app hook, and resize reports are
     * dropped.
     */
    public void setTaboolaEventListener(TaboolaEventListener listener) {
        mTaboolaEventListener = listener;
    }

    public void setMediationEventListener(MediationEventListener listener) {
        mMediationEventListener = listener;
    }

    /**
     * Loads the recommendations page; the page commands go along Base64-encoded.
     */
    public void fetchContent() {
        try {
            // UrlParameters keeps one value per key, in insertion order, so the query lists these
            // names in the order below.
            UrlParameters query = new UrlParameters();
            String[][] values = {{"publisher", mPublisher}, {"page_type", mPageType}, {"mode", mMode},
                    {"page_url", mPageUrl}, {"placement", mPlacement}, {"target_type", mTargetType},
                    {"optional_page_commands", mOptionalPageCommands.getCommandString()}};
            // Null or empty values are skipped: with only publisher "p1" and mode "m" set and an
            // empty command string, the query is publisher=p1&mode=m.
            for (String[] value : values) {
                if (value[1] != null && !value[1].isEmpty()) {
                    query.add(value[0], value[1]);
                }
            }
            Logger.d(TAG, "fetchContent | " + query);
            // UrlParameters url-encodes each value; keys go out as written.
            loadUrl(serviceUrl() + "?" + query);
        } catch (Throwable t) {
            reportException(t);
        }
    }

    /**
     * Reloads the page with the current settings.
     */
    public void refresh() {
        fetchContent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Repeated on every touch event because the parent clears the disallow flag at the start
        // of each new gesture.
        if (mInterceptScroll && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reached only through Bridge, on the view's thread.
     */
    private void onItemClick(String clickUrl, boolean isOrganic) {
        try {
            // The tracking call goes out first, whatever the app later decides about opening the
            // URL.
            RequestUtil.performPreClickCallAsync(getContext(), mPublisher, clickUrl, SDK_TYPE);
            if (mMediationEventListener != null) {
                mMediationEventListener.onAdClicked();
            }
            // With no listener the URL always opens; a listener returning false stops both the
            // browser launch and onAdLeftApplication.
            if (mTaboolaEventListener == null || mTaboolaEventListener.taboolaViewItemClickHandler(clickUrl, isOrganic)) {
                // NEW_TASK lets the view's context start the activity even when that context is
                // not an activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (mMediationEventListener != null) {
                    mMediationEventListener.onAdLeftApplication();
                }
            }
        } catch (Throwable t) {
            reportException(t);
        }
    }

    /**
     * Sends the exception to the service's log endpoint.
     */
    private void reportException(Throwable t) {
        Logger.e(TAG, "reportException | " + t);
        // The report carries the package name, the exception text, the SDK version, the time in
        // milliseconds, the device's ANDROID_ID and the full stack trace.
        new GlobalExceptionReport(getContext().getPackageName(), t.toString(), SDK_VERSION,
                String.valueOf(System.currentTimeMillis()),
                Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID),
                Log.getStackTraceString(t)).sendAsync(serviceUrl() + "/kibana");
    }

    /**
     * Called by the page's script, off the main thread: the work is posted to the view.
     */
    private class Bridge {

        @JavascriptInterface
        public void onItemClick(final String clickUrl, final boolean isOrganic) {
            // Opening the URL and notifying listeners both wait until the posted work runs, not on
            // the script's call.
            post(new Runnable() {
                @Override
                public void run() {
                    TaboolaWidget.this.onItemClick(clickUrl, isOrganic);
                }
            });
        }

        @JavascriptInterface
        public void onResize(final int height) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the view's thread, so the app's handler may resize the widget
                    // directly.
                    if (mTaboolaEventListener != null) {
                        mTaboolaEventListener.taboolaViewResizeHandler(TaboolaWidget.this, height);
                    }
                }
            });
        }
    }
}
