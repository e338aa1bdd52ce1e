/*
 * Read-only view of a Volley NetworkResponse. The constructor rejects null, so every getter reads
 * fields without checking.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.volley.NetworkResponse;

import java.util.Map;

public class BaseNetworkResponse implements INetworkResponse {

    private NetworkResponse mResponse;

    /*package*/ BaseNetworkResponse(NetworkResponse response) throws NullPointerException {
        if (response == null) {
            throw new NullPointerException("network response can't be Null");
        }

        mResponse = response;
    }

    @Override
    public byte[] getData() {
        return mResponse.data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mResponse.headers;
    }

    @Override
    public long getNetworkResponseTimeMs() {
        return mResponse.networkTimeMs;
    }

    @Override
    public int getStatusCode() {
        return mResponse.statusCode;
    }

    /**
     * Reflects the response's notModified flag rather than comparing the status code.
     */
    @Override
    public boolean isNotModified() {
        return mResponse.notModified;
    }
}
