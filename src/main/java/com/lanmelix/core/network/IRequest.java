/*
 * Describes a queued network request: its body, headers, caching, tag, sequence number and retry
 * settings, and lets it be cancelled.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.async.ICallback;

import java.util.Map;

/**
 * A network request of result type T, backed by the request P that the queue runs.
 */
public interface IRequest<T, P> {

    void cancelRequest();

    /**
     * The underlying request object that the queue actually runs.
     */
    P getRequest();

    byte[] getRequestBody();

    String getRequestBodyContentType();

    String getRequestCacheKey();

    Map<String, String> getRequestHeaders();

    int getRequestSequence();

    Object getRequestTag();

    int getRequestTrafficStatsTag();

    IRetryPolicy getRetryPolicy();

    int getTimeoutMs();

    boolean isRequestCanceled();

    void setErrorCallback(ICallback<Exception> callback);

    /**
     * The setters return a request so calls can be chained, as in
     * setRequestTag(t).setRequestShouldCache(false).
     */
    IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy retryPolicy);

    IRequest<?, ?> setRequestSequence(int sequenceNumber);

    IRequest<?, ?> setRequestShouldCache(boolean shouldCache);

    IRequest<?, ?> setRequestTag(Object tag);

    boolean shouldCache();
}
