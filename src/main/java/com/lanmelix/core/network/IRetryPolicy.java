/*
 * Exposes the retry count, the current timeout and the underlying volley RetryPolicy.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.volley.RetryPolicy;

public interface IRetryPolicy<RP extends RetryPolicy> {

    int getCurrentRetryCount();

    int getCurrentTimeout();

    RP getPolicy();
}
