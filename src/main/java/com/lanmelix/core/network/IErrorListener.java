/*
 * Gives its listener object and is told of network errors.
 */
package com.lanmelix.core.network;

public interface IErrorListener<L> {

    L getListener();

    void onErrorResponse(INetworkError error);
}
