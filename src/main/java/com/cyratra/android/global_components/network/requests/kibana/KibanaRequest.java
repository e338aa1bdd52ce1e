/*
 * Base for log reports: a subclass builds its JSON body in getJsonBody, and sendAsync posts that
 * body with a JSON content type to the given URL, on a new thread for each call. The constructor
 * sets sdkVersion and timestamp once, and they are kept for subclasses.
 */
package com.cyratra.android.global_components.network.requests.kibana;

import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A report for the SDK's log service (Kibana): its JSON body is posted to the service's address.
 */
public abstract class KibanaRequest {

    private static final String TAG = KibanaRequest.class.getSimpleName();

    protected final String sdkVersion;
    protected final String timestamp;

    protected KibanaRequest(String sdkVersion, String timestamp) {
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
    }

    /**
     * Runs on the sending thread, not the caller's, so it is called off the main thread.
     */
    public abstract JSONObject getJsonBody();

    /**
     * Posts the body on a thread of its own; a failure is only logged.
     */
    public void sendAsync(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(getJsonBody().toString().getBytes("UTF-8"));
                    out.close();
                    // Reading the response code completes the request; the code itself is ignored.
                    connection.getResponseCode();
                } catch (IOException e) {
                    Logger.e(TAG, "sendAsync: " + e.getMessage());
                } finally {
                    // Runs after a failure as well, whenever a connection was opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
