package com.mg.kode.kodebrowser.ui.home.quick_launch;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Sends a click of the content widget to the content service and finds where the click leads, so
 * that the app opens the target page in its own tab.
 */
public class TaboolaClickHandler {

    private static final long TIMEOUT_SECONDS = 10;

    private final OkHttpClient okHttpClient;

    @Inject
    public TaboolaClickHandler(OkHttpClient okHttpClient) {
        // Redirects are not followed, so the first response's Location header can still be read.
        // The copy keeps the injected client's other settings.
        this.okHttpClient = okHttpClient.newBuilder().followRedirects(false).followSslRedirects(false).build();
    }

    /**
     * The address the service redirects the click to, or the click URL itself when the service
     * does not redirect or can't be reached. The request runs on a worker thread (the widget calls
     * this on the main thread), waited for at most 10 seconds.
     */
    public String getTargetUrlAndHitTaboola(String clickUrl) {
        FutureTask<String> hit = new FutureTask<>(() -> {
            try (Response response = okHttpClient.newCall(new Request.Builder().url(clickUrl).build()).execute()) {
                String location = response.header("Location");
                // Location may be relative, so it is resolved against the URL that was requested.
                // resolve gives null when it can't be parsed.
                HttpUrl target = location == null ? null : response.request().url().resolve(location);
                return response.isRedirect() && target != null ? target.toString() : clickUrl;
            }
        });
        new Thread(hit).start();
        try {
            // A timeout, an interruption, a failed request or a malformed click URL all end in the
            // fallback below.
            return hit.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Timber.e(e, "Couldn't send the click to the content service");
            return clickUrl;
        }
    }
}
