/*
 * GET request with a raw-byte result. It builds a CoreByteRequest with no body and no compression
 * headers, can optionally ignore the response, and lets callers add or replace headers on the
 * underlying request.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.util.ByteArrayWrapper;
import com.lanmelix.core.volley.Request;

import java.util.Map;

public class GetRequestWithByteArrayResponse extends BaseNetworkRequest<ByteArrayWrapper> {

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> callback){
        // By default the response is kept and delivered to the callback.
        this(url,callback, false);
    }

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> callback, boolean ignoreResponse){
        super(new CoreByteRequest(Request.Method.GET, url, null, ignoreResponse, false, callback));
    }

    /**
     * Takes the value before the key, e.g. addRequestHeader("gzip", "Accept-Encoding"); the
     * request built by these constructors always passes the instanceof check.
     */
    public void addRequestHeader(String value, String key) {
        Request<ByteArrayWrapper> request = getRequest();
        if (request instanceof SimpleGenericRequest){
            ((SimpleGenericRequest) request).addRequestHeader(value, key);
        }
    }

    public void setRequestHeaders(Map<String, String> headers) {
        Request<ByteArrayWrapper> request = getRequest();
        if (request instanceof SimpleGenericRequest){
            ((SimpleGenericRequest) request).setRequestHeaders(headers);
        }
    }
}
