package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Performs an async pre-click request
 */
public class RequestUtil {

    private static final String TAG = RequestUtil.class.getSimpleName();

    /**
     * Perform a pre-click request
     *
     * @param context     context
     * @param publisherId   taboola publisher id
     * @param clickUrl    the original click url to click
     * @param sdkType     sdk type sent in the tracking header
     */
    private static void performPreClickCall(Context context,
                                            String publisherId,
                                            String clickUrl,
                                            String sdkType) {
        HttpsURLConnection urlConnection = null;
        try {
            // publisherId goes into the path unescaped; a null id becomes "null".
            String url = String.format("https://tracking.cyratra.com/mobile/%1$s/click/pre-click", publisherId);

            String defaultBrowser = SdkDetailsHelper.getDefaultBrowser(context);
            // A null or empty browser is sent as "undefined"; " (Custom tab)" is added only when a
            // browser was found and custom tabs are supported.
            if (TextUtils.isEmpty(defaultBrowser)) {
                defaultBrowser = "undefined";
            } else if (OnClickHelper.areChromeCustomTabsSupported(context)) {
                defaultBrowser += " (Custom tab)";
            }

            // The cast holds because the URL is always https.
            urlConnection = (HttpsURLConnection) new URL(url).openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("cache-control", "no-cache");
            urlConnection.setRequestProperty("x-tracking-click-url", clickUrl);
            urlConnection.setRequestProperty("x-tracking-expected-post-click-browser", defaultBrowser);
            urlConnection.setRequestProperty("x-tracking-os", "Android");
            urlConnection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            urlConnection.setRequestProperty("x-tracking-sdk-type", sdkType);
            // The SDK version header is fixed here rather than passed in.
            urlConnection.setRequestProperty("x-tracking-sdk-version", "2.2.0");

            // Reading the status sends the request; the body is not read, and the connection is
            // closed in finally.
            urlConnection.getResponseCode();

        } catch (MalformedURLException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Null when the URL or openConnection failed before assignment.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Performs an async pre-click request
     *
     * @param context     context
     * @param accountId   taboola publisher id
     * @param clickUrl    the original click url to click
     * @param sdkType     sdk type sent in the tracking header
     */
    public static void performPreClickCallAsync(final Context context,
                                                final String accountId,
                                                final String clickUrl,
                                                final String sdkType) {
        // Each call starts its own thread so the network work stays off the caller's thread, as
        // Android forbids network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null context silently skips the request.
                if (context != null) {
                    performPreClickCall(context, accountId, clickUrl, sdkType);
                }
            }
        }).start();
    }

}
