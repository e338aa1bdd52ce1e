package com.belbelix.sdk.mraid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The web engine of the MRAID tests (Robolectric's web view runs no page): a page given as data
 * finishes loading, and {@link #send} hands the client a creative's command URL as the mraid.js
 * bridge would. Use with {@code @Config(shadows = LoadingShadowWebView.class)}.
 */
@Implements(WebView.class)
public class LoadingShadowWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Robolectric's web view never finishes a page, so the client is told the load succeeded.
        // Otherwise the bridge never reports the page as loaded.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Sends the command URL from the creative of the first MRAID web view under the root.
     */
    public static void send(View root, String commandUrl) {
        final MRAIDWebView webView = find(root);
        // Calls the client directly, as a real web view does when the page navigates to a command
        // URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, commandUrl);
        // Runs the tasks the command posted to the UI thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, returning the first match in child order. Returns null when nothing matches
     * under the view.
     */
    public static MRAIDWebView find(View view) {
        if (view instanceof MRAIDWebView) {
            return (MRAIDWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final MRAIDWebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the UI thread's tasks, the clock going on 10 ms a round, until the condition holds (ad
     * server calls answer on other threads).
     */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        // Twenty seconds of real time, not of the looper's clock.
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            // Moving the looper clock on 10 ms lets delayed UI tasks come due. The sleep below
            // gives server threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }
}
