package com.lanmelix.core.network;

import android.content.Context;

import com.lanmelix.core.async.SuccessCallback;
import com.lanmelix.core.volley.Request;

/**
 * A queue of network requests, started with a context and stopped when no longer needed.
 */
public interface INetworkManager {

    <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request);

    <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag);

    void cancelPendingRequests(String tagRequests);

    boolean isStarted();

    /**
     * Must be called before requests are added; Task calls it before every send.
     */
    void start(Context context);

    void start(Context context, SuccessCallback<Boolean> callback);

    void stop();
}
