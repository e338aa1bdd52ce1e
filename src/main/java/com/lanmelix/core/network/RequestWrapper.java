/*
 * Adapts a Volley Request to the IRequest interface by forwarding each call to the one wrapped
 * request. Setters return this so calls can be chained, and retry policies are wrapped in
 * RetryRequestPolicy on the way out and unwrapped on the way in. getRequestBody and
 * getRequestHeaders report an AuthFailureError and return null instead of throwing, and
 * setErrorCallback ignores its argument.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.async.ICallback;
import com.lanmelix.core.volley.AuthFailureError;
import com.lanmelix.core.volley.Request;

import java.util.Map;

/**
 * {@link RequestWrapper} class responsible for wrapping {@link com.lanmelix.core.volley.Request} object
 */
class RequestWrapper<T> implements IRequest<T, Request<T>> {

    /**
     * The request every call acts on; fixed at construction.
     */
    private final Request<T> mBaseRequest;

    RequestWrapper(Request<T> request) {
        mBaseRequest = request;
    }

    @Override
    public void cancelRequest() {
        mBaseRequest.cancel();
    }

    @Override
    public Request<T> getRequest() {
        return mBaseRequest;
    }

    @Override
    public byte[] getRequestBody() {
        // If getBody throws AuthFailureError, the error is reported and null is returned, so
        // callers must handle a null body.
        try {
            return mBaseRequest.getBody();
        } catch (AuthFailureError authFailureError) {
            CaughtExceptionManager.handleException(authFailureError);
        }
        return null;
    }

    @Override
    public String getRequestBodyContentType() {
        return mBaseRequest.getBodyContentType();
    }

    @Override
    public String getRequestCacheKey() {
        return mBaseRequest.getCacheKey();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        try {
            // As with the body, a null map here means reading the headers failed.
            return mBaseRequest.getHeaders();
        } catch (AuthFailureError authFailureError) {
            CaughtExceptionManager.handleException(authFailureError);
        }
        return null;
    }

    @Override
    public int getRequestSequence() {
        return mBaseRequest.getSequence();
    }

    @Override
    public Object getRequestTag() {
        return mBaseRequest.getTag();
    }

    @Override
    public int getRequestTrafficStatsTag() {
        return mBaseRequest.getTrafficStatsTag();
    }

    @Override
    public IRetryPolicy getRetryPolicy() {
        // Builds a new wrapper on each call around the request's current policy.
        return new RetryRequestPolicy<>(mBaseRequest.getRetryPolicy());
    }

    @Override
    public int getTimeoutMs() {
        return mBaseRequest.getTimeoutMs();
    }

    @Override
    public boolean isRequestCanceled() {
        return mBaseRequest.isCanceled();
    }

    @Override
    public IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy policy) {
        // Unwraps the policy before storing it; a null policy argument throws a
        // NullPointerException here.
        mBaseRequest.setRetryPolicy(policy.getPolicy());
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestSequence(int sequence) {
        mBaseRequest.setSequence(sequence);
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestShouldCache(boolean shouldCache) {
        mBaseRequest.setShouldCache(shouldCache);
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestTag(Object tag) {
        mBaseRequest.setTag(tag);
        return this;
    }

    @Override
    public boolean shouldCache() {
        return mBaseRequest.shouldCache();
    }

    /**
     * Ignores the callback, so the error callback that NetworkManager.addToRequestQueue sets has
     * no effect on a wrapped request.
     */
    @Override
    public void setErrorCallback(ICallback<Exception> networkErrorCallback) {
        // Not implemented.
    }
}
