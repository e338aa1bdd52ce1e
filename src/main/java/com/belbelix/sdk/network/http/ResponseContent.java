package com.belbelix.sdk.network.http;

import android.support.annotation.Nullable;

/**
 * The content made from a response body.
 */
public interface ResponseContent<T> {

    /**
     * Null is allowed and means no content was made.
     */
    @Nullable
    T getContent();
}
