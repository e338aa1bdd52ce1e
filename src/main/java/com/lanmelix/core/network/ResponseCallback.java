/*
 * Holds either a result or a network error, whichever constructor was used, and leaves the other
 * null.
 */
package com.lanmelix.core.network;

public class ResponseCallback<T> implements IResponseCallback<T> {
    T mResult;
    INetworkError mError;

    ResponseCallback(T result) {
        mResult = result;
    }

    ResponseCallback(INetworkError error) {
        mError = error;
    }

    @Override
    public INetworkError getError() {
        return mError;
    }

    @Override
    public T getResult() {

        return mResult;
    }
}
