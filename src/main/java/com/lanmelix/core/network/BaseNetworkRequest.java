/*
 * Adapts a Volley Request to IRequest by forwarding each getter and setter to the wrapped request.
 * The constructor rejects a null URL with NullPointerException and an empty URL with
 * IllegalArgumentException; a null request fails at its first getUrl call. Setters return this so
 * calls can be chained. The body and header getters report AuthFailureError to
 * CaughtExceptionManager and then return null.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.async.ICallback;
import com.lanmelix.core.volley.AuthFailureError;
import com.lanmelix.core.volley.Request;

import java.util.Map;

/*package*/  class BaseNetworkRequest<T>  implements IRequest<T, Request<T>> {

    private final Request<T> mVolleyRequest;

    /*package*/ BaseNetworkRequest(Request<T> volleyRequest) throws NullPointerException {
        mVolleyRequest = volleyRequest;

        if (mVolleyRequest.getUrl() == null)
            throw new NullPointerException("Url can't be null");
        if (mVolleyRequest.getUrl().length() == 0)
            throw new IllegalArgumentException("URL cannot be empty");
    }

    @Override
    public void cancelRequest() {
        mVolleyRequest.cancel();
    }

    @Override
    public Request<T> getRequest() {
        return mVolleyRequest;
    }

    /**
     * Returns null either when the request has no body or when building it raised
     * AuthFailureError.
     */
    @Override
    public byte[] getRequestBody() {
        try {
            return mVolleyRequest.getBody();
        } catch (AuthFailureError e) {
            CaughtExceptionManager.handleException(e);
        }
        return null;
    }

    @Override
    public String getRequestBodyContentType() {
        return mVolleyRequest.getBodyContentType();
    }

    @Override
    public String getRequestCacheKey() {
        return mVolleyRequest.getCacheKey();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        try {
            return mVolleyRequest.getHeaders();
        } catch (AuthFailureError e) {
            CaughtExceptionManager.handleException(e);
        }
        return null;
    }

    @Override
    public int getRequestSequence() {
        return mVolleyRequest.getSequence();
    }

    @Override
    public Object getRequestTag() {
        return mVolleyRequest.getTag();
    }

    @Override
    public int getRequestTrafficStatsTag() {
        return mVolleyRequest.getTrafficStatsTag();
    }

    /**
     * Builds a new wrapper around the request's current policy on every call.
     */
    @Override
    public IRetryPolicy getRetryPolicy() {
        return new RetryRequestPolicy<>(mVolleyRequest.getRetryPolicy());
    }

    @Override
    public int getTimeoutMs() {
        return mVolleyRequest.getTimeoutMs();
    }

    @Override
    public boolean isRequestCanceled() {
        return mVolleyRequest.isCanceled();
    }

    /**
     * Only SimpleGenericRequest accepts an error callback; for any other request type the call
     * does nothing.
     */
    @Override
    public void setErrorCallback(ICallback<Exception> callback) {
        if (mVolleyRequest instanceof SimpleGenericRequest){
            ((SimpleGenericRequest) mVolleyRequest).setErrorCallback(callback);
        }
    }

    @Override
    public IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy retryPolicy) {
        // getPolicy unwraps the IRetryPolicy into the Volley policy the request expects.
        mVolleyRequest.setRetryPolicy(retryPolicy.getPolicy());
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestSequence(int sequenceNumber) {
        mVolleyRequest.setSequence(sequenceNumber);
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestShouldCache(boolean shouldCache) {
        mVolleyRequest.setShouldCache(shouldCache);
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestTag(Object tag) {
        mVolleyRequest.setTag(tag);
        return this;
    }

    @Override
    public boolean shouldCache() {
        return mVolleyRequest.shouldCache();
    }

}
