package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body while its connection is open.
 */
public interface ResponseContentFactory<T> {

    /**
     * Read everything needed here, because the body is only readable while this call runs.
     */
    @NonNull
    ResponseContent<T> create(int statusCode, @NonNull InputStream body) throws IOException;
}
