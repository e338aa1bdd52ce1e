/*
 * Volley request base that sends a fixed byte body and hands each parsed response to the
 * subclass's handleResponseData. Headers are built lazily: the first getHeaders call copies the
 * superclass defaults into a mutable map, which addRequestHeader and setRequestHeaders then
 * extend. Any Content-Type entry is moved out of that map and reported through getBodyContentType
 * instead of being sent as a header. Volley errors reach the NetworkCallback wrapped in
 * BaseNetworkError, and an optional error callback also sees each raw network error while Volley
 * parses it.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.async.ICallback;
import com.lanmelix.core.volley.AuthFailureError;
import com.lanmelix.core.volley.Request;
import com.lanmelix.core.volley.Response;
import com.lanmelix.core.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a simple generic request class.
 * <p>
 * After inheriting from this class, the abstract method handleResponseData should be implemented
 */
public abstract class SimpleGenericRequest<T> extends Request<T> {

    private final byte[] mRequestBody;
    private String contentType;
    private Map<String, String> headers;
    private ICallback<Exception> networkErrorCallback;

    SimpleGenericRequest(int method, String url, byte[] body, final NetworkCallback<T> callback) {
        this(method, url, body, callback, true);
    }

    SimpleGenericRequest(int method, String url, byte[] body, final NetworkCallback<T> callback, boolean setRetryPolicyEnabled) {
        // The listener captures callback, so a null callback means errors are silently dropped.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(new BaseNetworkError(error));
                }
            }
        });
        mRequestBody = body;
    }

    SimpleGenericRequest(int method, String url, String stringBody, final NetworkCallback<T> callback) {
        // Encodes with the platform default charset; a null string yields a null body.
        this(method, url, stringBody != null ? stringBody.getBytes() : null, callback);
    }

    /**
     * Run after every header change so a Content-Type added by either setter ends up in
     * contentType, never in the header map.
     */
    private void ensureContentType() {
        if (headers != null && headers.containsKey("Content-Type")) {
            contentType = headers.get("Content-Type");
            headers.remove("Content-Type");
        }
    }

    /**
     * Note the argument order: value first, then key.
     */
    public void addRequestHeader(String value, String key) {
        headers = getHeaders();
        headers.put(key, value);
        ensureContentType();
    }

    @Override
    protected final void deliverResponse(T response) {
        handleResponseData(response);
    }

    @Override
    public byte[] getBody() {
        return mRequestBody;
    }

    @Override
    public String getBodyContentType() {
        if (contentType != null)
            return contentType;
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() {
        if (this.headers != null) {
            return headers;
        }

        try {
            Map<String, String> defaultHeaders = super.getHeaders();
            this.headers = new HashMap<>();
            this.headers.putAll(defaultHeaders);
            return headers;
        } catch (AuthFailureError e) {
            return Collections.emptyMap();
        }
    }

    abstract void handleResponseData(T response);

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Runs before the superclass parses the error, so the callback sees the error as Volley
        // delivered it.
        if (networkErrorCallback != null) {
            networkErrorCallback.onFinished(volleyError);
        }
        return super.parseNetworkError(volleyError);
    }

    protected void setErrorCallback(ICallback<Exception> networkErrorCallback) {
        this.networkErrorCallback = networkErrorCallback;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        this.headers = getHeaders();
        this.headers.putAll(headers);
        ensureContentType();
    }
}
