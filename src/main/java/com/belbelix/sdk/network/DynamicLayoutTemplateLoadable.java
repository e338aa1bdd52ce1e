/*
 * Runs the handshake first, then reads the template URL it leaves in AdUnitStorage. Next it looks
 * in DynamicLayoutTemplateStorage under the URL-encoded ad unit ID. Only on a miss does it fetch
 * over HTTP, and the parsed template is then stored for later loads. The outcome is read through
 * getResult after load returns. cancelLoad only raises a flag, which load itself never checks.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.json2view.DynamicLayoutTemplateStorage;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Gets the ad unit's native layout template: after the handshake, from the handshake's TEMPLATE
 * url, unless DynamicLayoutTemplateStorage keeps a still valid one fetched from that url.
 */
public class DynamicLayoutTemplateLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final String adUnitId;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HandshakeCall handshakeCall;
    @NonNull
    private final HttpClient httpClient;
    private volatile boolean canceled;
    /**
     * Volatile because load writes it on the worker thread while getResult may be called from
     * another thread.
     */
    @Nullable
    private volatile DynamicLayoutTemplate result;

    public DynamicLayoutTemplateLoadable(@NonNull Context context,
                                         @NonNull String adUnitId,
                                         @NonNull AdUnitStorage adUnitStorage,
                                         @NonNull HandshakeCall handshakeCall,
                                         @NonNull HttpClient httpClient) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
        this.httpClient = httpClient;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException {
        // Cleared first, so a failed or repeated load never leaves the previous template visible.
        result = null;
        // Must come before the URL is read, since this code takes the URL from AdUnitStorage after
        // the handshake.
        handshakeCall.execute(context);
        final String url = adUnitStorage.getDynamicLayoutTemplateUrl();
        if (TextUtils.isEmpty(url)) {
            throw new ServerException("No layout template for ID: " + adUnitId);
        }
        // Encoded so that any character in the ID is fine as a storage key; for example, "a b/c"
        // becomes "a%20b%2Fc".
        final String uniqueId = Uri.encode(adUnitId);
        final DynamicLayoutTemplate cached = DynamicLayoutTemplateStorage.retrieve(context, uniqueId);
        // A cached template is reused only if it is still valid and was fetched from the same URL;
        // a changed URL forces a fresh download.
        if (cached != null && cached.isValid() && url.equals(cached.url)) {
            result = cached;
            return;
        }
        Logger.debug("Loading layout template for ID: " + adUnitId);
        final HttpResponse<String> response = httpClient.execute(new HttpRequest.Builder().setUrl(url).build());
        // A non-2xx status or a null body fails the load with an IOException, and nothing is
        // stored.
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300 || response.getContent() == null) {
            throw new IOException("Received status [" + response.getStatusCode() + "] from [" + url + "]");
        }
        final DynamicLayoutTemplate template;
        try {
            // setUrl records where the template came from, which the cache check above compares
            // against on the next load.
            template = new DynamicLayoutTemplate.Builder(new JSONObject(response.getContent())).setUrl(url).build();
        } catch (JSONException e) {
            // Wrapped so that malformed JSON reaches the caller as the IOException that load
            // declares.
            throw new IOException("Invalid layout template from [" + url + "]", e);
        }
        DynamicLayoutTemplateStorage.store(context, uniqueId, template);
        result = template;
    }

    /**
     * @return the template once loaded, else null.
     */
    @Nullable
    public DynamicLayoutTemplate getResult() {
        return result;
    }
}
