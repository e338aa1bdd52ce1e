/*
 * Runs the send step of a report job. It reads the stored report, posts it as JSON to the endpoint
 * for its report type, waits for the answer, and deletes the file only when the server accepted
 * it. Subclasses supply the storage names and the report type, and storage must be set before
 * submitReport runs.
 */
package com.lanmelix;

import com.lanmelix.core.network.INetworkManager;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.network.NetworkManager;
import com.lanmelix.core.storage.SecuredFilePersistence;
import com.lanmelix.core.util.ReportHelper;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A job that keeps a report in a secured file of its own and sends it to the server
 * (not core.async.Task).
 */
abstract class Task<T> extends BaseTelemetryJob {

    /**
     * The stored object must implement Owner, because its toMap output becomes the request
     * payload.
     */
    SecuredFilePersistence<T> storage;
    Source urlProvider;
    INetworkManager networkManager;

    protected abstract String getStorageKey();

    protected abstract String getStorageName();

    abstract int getReportType();

    protected String getUrl() {
        return PostRequestFactory.serverUrl() + "/report/" + getReportType();
    }

    /**
     * Sends the stored report, if there is one, and deletes it once the server has taken it.
     */
    @SuppressWarnings("unchecked")
    void submitReport() throws Exception {
        T report;
        try {
            report = storage.read();
        } catch (FileNotFoundException e) {
            return;
        }
        // Created on the first send and reused by later calls on this instance.
        if (networkManager == null) {
            networkManager = NetworkManager.createInstance(LabelHolder.label);
        }
        networkManager.start(getContext());

        // The callbacks run on another thread; the latch and the one-element array carry the
        // outcome back to this thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] sent = {false};
        String payload = ReportHelper.to((Map<String, Object>) (Map) ((Owner) report).toMap()).toString();
        networkManager.addToRequestQueue(PostRequestFactory.createPostRequest(getUrl(), payload, new NetworkCallback() {
            @Override
            public void onError(Object error) {
                latch.countDown();
            }

            @Override
            public void onFinished(Object result) {
                sent[0] = true;
                latch.countDown();
            }

            @Override
            public void onHeaders(Map headers) {
            }
        }));
        // Waits at most 30 seconds. On a timeout or an error, sent stays false and the file is
        // kept for the next run.
        latch.await(30, TimeUnit.SECONDS);
        if (sent[0]) {
            storage.delete();
        }
    }
}
