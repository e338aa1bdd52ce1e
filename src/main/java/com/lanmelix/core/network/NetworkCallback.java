package com.lanmelix.core.network;

import java.util.Map;

/**
 * Told of a request's response headers, then of its result, or of its error (a BaseNetworkError).
 */
public interface NetworkCallback<T> {

    void onError(Object error);

    void onFinished(T result);

    void onHeaders(Map<String, String> headers);
}
