/*
 * Gives a request's result and its network error.
 */
package com.lanmelix.core.network;

public interface IResponseCallback<T> {

    INetworkError getError();

    T getResult();
}
