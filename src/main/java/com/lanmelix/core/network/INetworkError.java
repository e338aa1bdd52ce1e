/*
 * Describes a failed network call: its status, headers, body and the time it took.
 */
package com.lanmelix.core.network;

import java.util.Map;

public interface INetworkError<E> {

    long getNetworkTimeMs();

    byte[] getResponseBody();

    Map<String, String> getResponseHeaders();

    int getStatusCode();
}
