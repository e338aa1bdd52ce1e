package com.lanmelix.core.network;

import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.volley.Request;

import java.util.Map;

/**
 * {@see PostRequestWithObjResponse} class responsible for setting up http post requests
 * whose response is delivered to a {@link NetworkCallback}
 *
 */
public class PostRequestWithObjResponse extends BaseNetworkRequest<ReportData> {

    /**
     * Caching and retry on server error are both off.
     */
    public PostRequestWithObjResponse(String url, byte[] requestData, NetworkCallback<ReportData> networkCallback) {

        this(url, requestData, false, false, networkCallback);
    }

    public PostRequestWithObjResponse(String url, byte[] requestData, boolean shouldCache, boolean shouldRetryOnServererror, NetworkCallback<ReportData> networkCallback) {

        // shouldCache is set to false again when the request is queued through
        // NetworkManager.addToRequestQueue; shouldRetryOnServererror goes straight to CoreRequest.
        super(new CoreRequest(Request.Method.POST, url, requestData, shouldCache, shouldRetryOnServererror, networkCallback));
    }

    /**
     * {@see SimpleGenericRequest#addRequestHeader(String, String)}
     *
     * @param headerField the new header field
     * @param value       the new header value
     */
    public void addRequestHeader(String headerField, String value) {
        Request<?> request = getRequest();

        // Headers apply only when the wrapped request is a SimpleGenericRequest; for other request
        // types the call does nothing.
        if (request instanceof SimpleGenericRequest<?>) {
            ((SimpleGenericRequest<?>) request).addRequestHeader(value, headerField);
        }
    }

    /**
     * {@see SimpleGenericRequest#setRequestHeaders(Map)}
     *
     * @param headers the request headers as a map
     */
    public void setRequestHeaders(Map<String, String> headers) {
        Request<?> request = getRequest();

        if (request instanceof SimpleGenericRequest<?>) {
            ((SimpleGenericRequest<?>) request).setRequestHeaders(headers);
        }
    }
}
