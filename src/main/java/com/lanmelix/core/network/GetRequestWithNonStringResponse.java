package com.lanmelix.core.network;

import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.volley.Request;

import java.util.Map;

/**
 *
 * {@see GetRequestWithNonStringResponse} class responsible for setting up http get requests
 * whose response is delivered to a {@link NetworkCallback}
 *
 */
public class GetRequestWithNonStringResponse extends BaseNetworkRequest<ReportData> {

    /**
     * Same as the three-argument form with caching off.
     */
    public GetRequestWithNonStringResponse(String url, NetworkCallback<ReportData> successCallback) {
        this(url, successCallback, false);
    }

    public GetRequestWithNonStringResponse(String url, NetworkCallback<ReportData> networkCallback, boolean shouldCache) {
        // A GET with no body and no compression whose answer is parsed. shouldCache is set on the
        // request, but NetworkManager.addToRequestQueue sets caching to false when it is queued.
        super(new CoreRequest(Request.Method.GET, url, null, false, false, networkCallback));
        setRequestShouldCache(shouldCache);
    }

    /**
     * {@see SimpleGenericRequest#addRequestHeader(String, String)}
     *
     * @param headerField the new header field
     * @param value       the new header value
     */
    public void addRequestHeader(String headerField, String value) {
        Request<?> request = getRequest();

        // Headers apply only when the wrapped request is a SimpleGenericRequest; for any other
        // request type the call does nothing.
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
