/*
 * Shows an MRAID creative and carries out what its mraid.js bridge asks. The constructor loads the
 * HTML with the bridge put in front of it. When the page finishes, onPageLoaded sets up the
 * bridge, moves the state from loading to default, fires ready and starts the exposure checker.
 * Command URLs caught by the web view client go to the JS driver, which calls the command methods
 * here. Those methods move the web view between this container and an overlay on the activity's
 * content root, change the shared state field and report to the bridge and the listener; the state
 * field decides which commands may run.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.properties.MRAIDAppOrientation;
import com.belbelix.sdk.mraid.properties.MRAIDExpandProperties;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;
import com.belbelix.sdk.mraid.ui.ClosableLayout;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Map;

/**
 * Shows an MRAID creative: its HTML runs in an {@link MRAIDWebView} with the mraid.js bridge, and
 * the commands the bridge sends as command URLs are carried out here through {@link MRAIDJsDriver}.
 * Inline (a banner), it sits in its container and can expand over the activity's content, itself
 * or a second page, or resize there; as an interstitial it fills its activity under a close button.
 * Its states are MRAID's: loading, default, expanded, resized, hidden.
 */
@SuppressLint("ViewConstructor")
public class MRAIDView extends FrameLayout
        implements MRAIDJsDriverListener, ExposeChecker.ExposureChangeListener, ClosableLayout.Listener {

    /**
     * These values index STATE_NAMES, so the two orders must match: state 2 is reported as
     * "expanded" and state 4 as "hidden".
     */
    static final int STATE_LOADING = 0;
    static final int STATE_DEFAULT = 1;
    static final int STATE_EXPANDED = 2;
    static final int STATE_RESIZED = 3;
    static final int STATE_HIDDEN = 4;

    @NonNull
    private static final String[] STATE_NAMES = {"loading", "default", "expanded", "resized", "hidden"};
    @NonNull
    private static final String TAG = "MRAIDView";
    @NonNull
    private static final String COMMAND_SCHEME = "mraid://";
    /**
     * The interval, in milliseconds, that is handed to the exposure checker.
     */
    private static final long EXPOSURE_CHECK_MILLIS = 200;

    @NonNull
    private final Activity activity;
    @Nullable
    private final MRAIDNativeFeatureListener nativeFeatureListener;
    @Nullable
    private final MRAIDViewListener listener;
    private final boolean isInterstitial;
    /**
     * Created with this view as its listener. Its target web view is set in the constructor,
     * switched to the second page of a two-part expand, and set back on collapse.
     */
    @NonNull
    private final MRAIDJsDriver jsDriver = new MRAIDJsDriver(this);
    @NonNull
    private final ExposeChecker exposeChecker;
    /**
     * The main creative page. It is either in this container or inside the overlay, because detach
     * runs before each re-add.
     */
    @NonNull
    final MRAIDWebView webView;
    /**
     * The second page of a two-part expand.
     */
    @Nullable
    MRAIDWebView expandedWebView;
    /**
     * The expanded or resized ad, over the activity's content, with its close button.
     */
    @Nullable
    ClosableLayout overlay;
    /**
     * Only setState changes this after its initial value, so each change also reaches the bridge
     * as a state change event.
     */
    int state = STATE_LOADING;

    @Nullable
    private MRAIDResizeProperties resizeProperties;
    @Nullable
    private MRAIDOrientationProperties orientationProperties;
    /**
     * The activity's requested orientation before the creative changed it.
     */
    @Nullable
    private Integer originalOrientation;
    /**
     * Created on the first two-part expand and released in destroy.
     */
    @Nullable
    private Loader loader;
    /**
     * The expand load now in flight. Callbacks for any other loadable are ignored, which drops the
     * results of earlier or cancelled expands.
     */
    @Nullable
    private ExpandedContentLoadable expandLoadable;
    /**
     * The last viewability sent to the bridge. It starts false, so the first exposure above zero
     * fires a viewable change.
     */
    private boolean viewable;
    /**
     * The last ad size sent to the bridge, in dips. initBridge empties it so that each newly
     * loaded page gets a size change event.
     */
    @NonNull
    private final Rect adSize = new Rect();

    @NonNull
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(COMMAND_SCHEME)) {
                return false;
            }
            jsDriver.parseCommandUrl(url);
            // the bridge sends its next command once this one is done
            ((MRAIDWebView) view).injectJavaScript("mraid.nativeCallComplete();");
            // Returning true keeps the web view from trying to navigate to the command URL.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both the main page and an expanded second page report here; onPageLoaded tells them
            // apart.
            onPageLoaded(view);
        }
    };

    @NonNull
    private final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Layout changes are ignored before the bridge is set up and for a web view that is
            // not the one shown. Otherwise the bridge gets fresh metrics and, if needed, a size
            // change.
            if (state != STATE_LOADING && v == currentWebView()) {
                updateMetrics();
            }
        }
    };

    public MRAIDView(@NonNull Activity activity,
                     @NonNull String html,
                     @Nullable MRAIDNativeFeatureListener nativeFeatureListener,
                     @Nullable MRAIDViewListener listener,
                     boolean isInterstitial) {
        super(activity);
        this.activity = activity;
        this.nativeFeatureListener = nativeFeatureListener;
        this.listener = listener;
        this.isInterstitial = isInterstitial;
        exposeChecker = new ExposeChecker(EXPOSURE_CHECK_MILLIS, getResources().getDisplayMetrics());
        // The checker watches this view and reports to onExposureChanged; destroy clears both.
        exposeChecker.setViewListener(this, this);

        webView = createWebView();
        // An interstitial's web view is wrapped in the close-button layout at once. An inline ad
        // fills this container and gets a close button only in the overlay.
        if (isInterstitial) {
            addView(ClosableLayout.build(activity, webView, this));
        } else {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The driver sends its scripts to this web view until a two-part expand swaps it.
        jsDriver.setWebView(webView);
        load(webView, null, html);
    }

    // ####################################### LIFE ########################################

    @UiThread
    public void onPause() {
        // Exposure checks stop while paused. onResume restarts them only once the page has loaded.
        exposeChecker.stop();
        webView.onPause();
        if (expandedWebView != null) {
            expandedWebView.onPause();
        }
    }

    @UiThread
    public void onResume() {
        webView.onResume();
        if (expandedWebView != null) {
            expandedWebView.onResume();
        }
        // Before the first page load the checker stays off, because onPageLoaded starts it.
        if (state != STATE_LOADING) {
            exposeChecker.start();
        }
    }

    @UiThread
    public void destroy() {
        // Callbacks are stopped first. The overlay is then removed so that the web views leave the
        // activity's content root before they are destroyed.
        exposeChecker.stop();
        exposeChecker.setViewListener(null, null);
        if (loader != null) {
            loader.release();
            loader = null;
        }
        removeOverlay();
        if (expandedWebView != null) {
            expandedWebView.destroy();
            expandedWebView = null;
        }
        webView.destroy();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation updates go to the bridge only after it has been set up.
        if (state != STATE_LOADING) {
            jsDriver.setCurrentAppOrientation(appOrientation());
        }
    }

    @NonNull
    private MRAIDWebView createWebView() {
        // Every web view gets the same client and layout listener, so command URLs and size
        // changes from a second expand page are handled the same way as the main page's.
        final MRAIDWebView view = new MRAIDWebView(activity);
        view.setWebViewClient(webViewClient);
        view.addOnLayoutChangeListener(layoutListener);
        return view;
    }

    /**
     * Loads the creative with the bridge put first in its page, in place of its own mraid.js tag.
     */
    private void load(@NonNull MRAIDWebView view, @Nullable String baseUrl, @NonNull String html) {
        // (?is) makes the match case-insensitive and lets it span lines. Any empty script tag
        // whose attributes mention mraid.js is dropped; for example, <SCRIPT
        // src="mraid.js"></script> is removed.
        String page = html.replaceAll("(?is)<script[^>]*mraid\\.js[^>]*>\\s*</script>", "");
        // If the asset can't be read, the error is only logged and the page loads without the
        // bridge.
        try {
            page = "<script>" + MRAIDAssets.getMraidJs(activity) + "</script>" + page;
        } catch (IOException e) {
            MRAIDLog.e("Failed to read the mraid.js bridge", e);
        }
        // The base URL is null for the main creative and the expand URL for a second page, so
        // relative links in that page resolve against where it came from.
        view.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null);
    }

    private void onPageLoaded(@NonNull WebView view) {
        // The main page's first load moves the state from loading to default and fires ready.
        // Later loads of the main view find the state no longer loading and do nothing.
        if (view == webView && state == STATE_LOADING) {
            initBridge();
            setState(STATE_DEFAULT);
            jsDriver.fireReadyEvent();
            exposeChecker.start();
            if (listener != null) {
                listener.mraidViewLoaded(this);
            }
        } else if (view == expandedWebView) {
            initBridge();
            jsDriver.fireStateChangeEvent(STATE_NAMES[state]);
            jsDriver.fireReadyEvent();
        }
    }

    /**
     * Tells the bridge of the page just loaded what it needs to know before it is ready.
     */
    private void initBridge() {
        jsDriver.setPlacementType(isInterstitial ? "interstitial" : "inline");
        jsDriver.setLogLevel(MRAIDLog.getLevel());
        // Location is listed as a supported feature only when a location is available, and it is
        // added before updateSupportedFeatures sends the list.
        final Location location = DeviceUtils.getLocation(activity);
        if (location != null) {
            jsDriver.setSupportedFeature("location");
            jsDriver.setLocation(location);
        }
        jsDriver.updateSupportedFeatures();
        final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            // Volume is sent as a percent of the music stream's maximum, and max(1, …) avoids
            // dividing by zero. For example, 7 of 15 gives about 46.7.
            jsDriver.fireAudioVolumeChangeEvent(100f * audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        }
        adSize.setEmpty();
        updateMetrics();
    }

    private void updateMetrics() {
        // Metrics are measured for whichever web view is shown, against the content root and this
        // container.
        final View adView = currentWebView();
        final MRAIDScreenMetrics metrics = MRAIDScreenMetrics.create(activity, contentRoot(), this, adView);
        jsDriver.evaluateScript(metrics.buildMraidScript());
        jsDriver.setCurrentAppOrientation(appOrientation());
        final Rect size = metrics.getAdViewMetric().getMetricInDip();
        // The size change event fires only when the width or height in dips differs from the last
        // size sent, so a move without a change in size sends none.
        if (size.width() != adSize.width() || size.height() != adSize.height()) {
            adSize.set(size);
            jsDriver.fireSizeChangeEvent(size.width(), size.height());
        }
    }

    @NonNull
    private MRAIDAppOrientation appOrientation() {
        // The orientation comes from the current configuration. It counts as locked when the
        // activity requests any orientation other than unspecified.
        final boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return new MRAIDAppOrientation(landscape ? "landscape" : "portrait",
                activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void setState(int state) {
        this.state = state;
        jsDriver.fireStateChangeEvent(STATE_NAMES[state]);
    }

    @NonNull
    private MRAIDWebView currentWebView() {
        // While the expanded second page exists, the bridge metrics and layout checks refer to it.
        return expandedWebView != null ? expandedWebView : webView;
    }

    @NonNull
    private ViewGroup contentRoot() {
        // android.R.id.content is the activity's content frame, so overlays added there cover the
        // app's own layout.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    // ####################################### COMMANDS ########################################

    @Override
    public void close() {
        MRAIDLog.d(TAG, "close in state " + STATE_NAMES[state]);
        // From expanded or resized, close collapses back to default. From default it hides, and an
        // inline ad also turns invisible while keeping its layout space. In loading or hidden it
        // returns early and the listener is not told.
        if (state == STATE_EXPANDED || state == STATE_RESIZED) {
            collapse();
            setState(STATE_DEFAULT);
        } else if (state == STATE_DEFAULT) {
            setState(STATE_HIDDEN);
            if (!isInterstitial) {
                setVisibility(INVISIBLE);
            }
        } else {
            return;
        }
        if (listener != null) {
            listener.mraidViewClose(this);
        }
    }

    @Override
    public void onCloseClicked() {
        close();
    }

    @Override
    public void expand(@Nullable final String url) {
        // Only an inline ad in default or resized may expand. Otherwise the creative gets an error
        // event naming the state, such as "Cannot expand in state expanded".
        if (isInterstitial || (state != STATE_DEFAULT && state != STATE_RESIZED)) {
            jsDriver.fireErrorEvent("Cannot expand in state " + STATE_NAMES[state], "expand");
            return;
        }
        // A null or empty URL expands the existing web view itself.
        if (TextUtils.isEmpty(url)) {
            showExpanded(webView);
            return;
        }
        // two-part expand: the second page is loaded first, then shown
        if (loader == null) {
            loader = new Loader("Belbelix_Loader_MRAID");
        }
        // Each expand replaces expandLoadable, so a callback for an earlier request fails the
        // identity check below.
        expandLoadable = new ExpandedContentLoadable(activity, new HttpClient(false), url);
        loader.startLoading(expandLoadable, new Loader.Callback() {
            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                if (loadable != expandLoadable) {
                    return;
                }
                expandLoadable = null;
                // If the state changed while loading, for example to hidden by close, the result
                // is dropped.
                if (state != STATE_DEFAULT && state != STATE_RESIZED) {
                    return;
                }
                // The new page is loaded with the expand URL as its base and shown; only then does
                // it become the driver's target.
                expandedWebView = createWebView();
                load(expandedWebView, url, ((ExpandedContentLoadable) loadable).getResult());
                showExpanded(expandedWebView);
                jsDriver.setWebView(expandedWebView);
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                // Errors from stale requests are ignored. The current request is cleared, logged
                // and reported to the creative as an expand error.
                if (loadable == expandLoadable) {
                    expandLoadable = null;
                    MRAIDLog.e("Failed to load the expanded content " + url, exception);
                    jsDriver.fireErrorEvent("Failed to load " + url, "expand");
                }
            }
        });
    }

    private void showExpanded(@NonNull View content) {
        // Expanding from resized first removes the resize overlay.
        removeOverlay();
        detach(content);
        // When a second page is being shown, the main web view goes back into this container so
        // that the inline slot is not left empty.
        if (content != webView && webView.getParent() == null) {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Expand width and height are in dips, and zero or less means filling the content root.
        // For example, a width of 320 at density 2.0 gives 640 px, centred.
        final MRAIDExpandProperties properties = jsDriver.expandProperties();
        overlay = ClosableLayout.build(activity, content, this);
        contentRoot().addView(overlay, new LayoutParams(
                properties.getWidth() > 0 ? Dips.dipToPx(activity, properties.getWidth()) : LayoutParams.MATCH_PARENT,
                properties.getHeight() > 0 ? Dips.dipToPx(activity, properties.getHeight()) : LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        // The state is set before applyOrientation, which acts for inline ads only in the expanded
        // state.
        setState(STATE_EXPANDED);
        applyOrientation();
        if (listener != null) {
            listener.mraidViewExpand(this);
        }
    }

    @Override
    public void resize() {
        // Resize needs an inline ad in default or resized, with resize properties already sent by
        // the creative.
        if (isInterstitial || resizeProperties == null || (state != STATE_DEFAULT && state != STATE_RESIZED)) {
            jsDriver.fireErrorEvent("Cannot resize in state " + STATE_NAMES[state]
                    + (resizeProperties == null ? " without resize properties" : ""), "resize");
            return;
        }
        final ViewGroup root = contentRoot();
        // The margins place the resized ad relative to the content root: they start from this
        // container's position and add the creative's offsets. For example, with the container's
        // top at 300 and the root's top at 50, an offsetY of 10 dip at density 2 gives a topMargin
        // of 300 - 50 + 20 = 270.
        final Rect rootRect = ViewUtils.getViewRect(root);
        final Rect defaultRect = ViewUtils.getViewRect(this);
        final LayoutParams params = new LayoutParams(Dips.dipToPx(activity, resizeProperties.width),
                Dips.dipToPx(activity, resizeProperties.height));
        params.leftMargin = defaultRect.left - rootRect.left + Dips.dipToPx(activity, resizeProperties.offsetX);
        params.topMargin = defaultRect.top - rootRect.top + Dips.dipToPx(activity, resizeProperties.offsetY);
        // Without allowOffscreen, the margins are clamped so that the ad stays inside the root. An
        // ad wider than the root clamps to 0: with a root width of 1080 and a width of 1200,
        // min(margin, -120) followed by max(0, …) gives 0.
        if (!resizeProperties.allowOffscreen) {
            params.leftMargin = Math.max(0, Math.min(params.leftMargin, root.getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin, root.getHeight() - params.height));
        }
        // A second resize reuses the overlay and only changes its layout.
        if (overlay == null) {
            detach(webView);
            overlay = ClosableLayout.build(activity, webView, this);
            root.addView(overlay, params);
        } else {
            overlay.setLayoutParams(params);
        }
        setState(STATE_RESIZED);
    }

    /**
     * Back from expanded or resized: the ad returns to its container.
     */
    private void collapse() {
        // A pending expand load is cancelled and cleared, so its result fails the identity check
        // if it arrives after collapse.
        if (expandLoadable != null) {
            expandLoadable.cancelLoad();
            expandLoadable = null;
        }
        removeOverlay();
        // Dropping the second page points the driver back at the main web view.
        if (expandedWebView != null) {
            expandedWebView.destroy();
            expandedWebView = null;
            jsDriver.setWebView(webView);
        }
        // The main web view returns to this container if the overlay held it, as after a one-part
        // expand or a resize.
        if (webView.getParent() == null) {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The activity's orientation request is restored only if applyOrientation changed it.
        if (originalOrientation != null) {
            activity.setRequestedOrientation(originalOrientation);
            originalOrientation = null;
        }
    }

    private void removeOverlay() {
        if (overlay != null) {
            // The children are removed before the overlay leaves the content root, so that the web
            // view can be added elsewhere.
            overlay.removeAllViews();
            detach(overlay);
            overlay = null;
        }
    }

    private static void detach(@NonNull View view) {
        // A view can have only one parent, so it is removed from its current one before being
        // re-added. A view without a parent is left as it is.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The creative's orientation properties hold while it fills the screen.
     */
    private void applyOrientation() {
        // Orientation is applied for an interstitial at any time, and for an inline ad only while
        // it is expanded. Nothing changes until the creative has sent orientation properties.
        if (orientationProperties == null || (!isInterstitial && state != STATE_EXPANDED)) {
            return;
        }
        // Only the first request seen before a change is kept, so repeated calls don't overwrite
        // it with an orientation the creative set.
        if (originalOrientation == null) {
            originalOrientation = activity.getRequestedOrientation();
        }
        final String force = orientationProperties.forceOrientation;
        if ("portrait".equals(force)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(force)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // With no forced orientation, allowOrientationChange restores the original request;
            // otherwise the current orientation is locked.
            activity.setRequestedOrientation(orientationProperties.allowOrientationChange
                    ? originalOrientation : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public void open(@Nullable String url) {
        // Without a feature listener or a URL, open does nothing.
        if (nativeFeatureListener == null || url == null) {
            return;
        }
        // The scheme prefix picks the feature: tel: calls, sms: sends a message, and anything else
        // opens a browser.
        if (url.startsWith("tel:")) {
            nativeFeatureListener.mraidNativeFeatureCallTel(url);
        } else if (url.startsWith("sms:")) {
            nativeFeatureListener.mraidNativeFeatureSendSms(url);
        } else {
            nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
        }
    }

    @Override
    public void createCalendarEvent(String eventJSON) {
        if (nativeFeatureListener != null) {
            nativeFeatureListener.mraidNativeFeatureCreateCalendarEvent(eventJSON);
        }
    }

    @Override
    public void playVideo(String url) {
        if (nativeFeatureListener != null) {
            nativeFeatureListener.mraidNativeFeaturePlayVideo(url);
        }
    }

    @Override
    public void storePicture(String url) {
        if (nativeFeatureListener != null) {
            nativeFeatureListener.mraidNativeFeatureStorePicture(url);
        }
    }

    @Override
    public void unload() {
        if (listener != null) {
            listener.mraidViewUnload(this);
        }
    }

    @Override
    public void onSetOrientationProperties(Map<String, String> properties) {
        // allowOrientationChange is true unless the creative sends exactly "false". A missing
        // forceOrientation becomes "none".
        final String force = properties.get("forceOrientation");
        orientationProperties = new MRAIDOrientationProperties(!"false".equals(properties.get("allowOrientationChange")),
                force == null ? "none" : force);
        jsDriver.setOrientationProperties(orientationProperties);
        applyOrientation();
    }

    @Override
    public void onSetResizeProperties(MRAIDResizeProperties properties) {
        // The properties are only stored here; resize reads them when the creative calls it.
        resizeProperties = properties;
    }

    @Override
    public void onSetExpandProperties(Map<String, String> properties) {
        // The expand size is kept in the driver, and showExpanded reads it back from there.
        jsDriver.setExpandProperties(new MRAIDExpandProperties(parseDips(properties.get("width")),
                parseDips(properties.get("height"))));
    }

    private static int parseDips(@Nullable String value) {
        try {
            // Values are rounded from floats, so "320.6" gives 321. Missing or malformed values
            // give 0, which showExpanded treats as full size.
            return value == null ? 0 : Math.round(Float.parseFloat(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onAddEventListener(String event) {
        MRAIDLog.d(TAG, "The creative listens for " + event);
    }

    @Override
    public void onRemoveAllEventListeners(String event) {
        MRAIDLog.d(TAG, "The creative no longer listens for " + event);
    }

    @Override
    public void onExposureChanged(float visiblePercent, @NonNull MRAIDRectangle rectangle) {
        jsDriver.fireExposureChangeEvent(visiblePercent, rectangle);
        // A viewable change fires only when visibility crosses zero, for example from 0 to 12.5
        // percent, not on every exposure change.
        if (viewable != visiblePercent > 0) {
            viewable = visiblePercent > 0;
            jsDriver.fireViewableChangeEvent(viewable);
        }
    }
}
