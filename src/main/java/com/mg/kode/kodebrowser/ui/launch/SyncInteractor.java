package com.mg.kode.kodebrowser.ui.launch;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Brings the remote configuration up to date before the app routes on: a JSON object fetched from
 * the address that the setting KodeApplication.CONFIG_URL_PROPERTY names. Without the setting, or
 * when the fetch fails, the defaults stand; either way the load completes.
 */
public class SyncInteractor {

    /**
     * Longest the launch waits for the configuration before going on with the defaults.
     */
    private static final long TIMEOUT_SECONDS = 5;

    /**
     * One client per interactor, used only for the configuration fetch.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The request runs on a worker thread (the launch calls this on the main thread), waited for at
     * most 5 seconds, so that the values are in place for the checks that follow.
     */
    public void fetchRemoteConfigData(DataLoadedCallback callback) {
        JSONObject config = new JSONObject();
        String url = System.getProperty(KodeApplication.CONFIG_URL_PROPERTY);
        if (url != null) {
            // execute blocks, so the call runs on its own thread while this thread waits on the
            // task.
            FutureTask<String> fetch = new FutureTask<>(() -> {
                try (Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-success status gives an empty object, so the defaults stand without an
                    // error.
                    return response.isSuccessful() ? response.body().string() : "{}";
                }
            });
            new Thread(fetch).start();
            try {
                // A timeout, a network error or a body that is not a JSON object all end in the
                // catch, and config stays empty.
                config = new JSONObject(fetch.get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
            } catch (Exception e) {
                Timber.e(e, "Couldn't fetch the remote configuration");
            }
        }
        // Gets an empty object whenever nothing was fetched.
        RemoteConfigManager.getInstance().setValues(config);
        // Always reports completion; onLoadFailed is never called here.
        callback.onLoadComplete("Remote config ready");
    }

    public interface DataLoadedCallback {
        void onLoadComplete(String message);

        void onLoadFailed(String message);
    }
}
