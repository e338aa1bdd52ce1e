/*
 * Wraps a Volley retry policy so IRetryPolicy callers can read its retry count and timeout, and
 * getPolicy hands the original back for Request.setRetryPolicy.
 */
package com.lanmelix.core.network;

import com.lanmelix.core.volley.RetryPolicy;

class RetryRequestPolicy<RP extends RetryPolicy> implements IRetryPolicy<RP> {

    final RP mPolicy;

    public RetryRequestPolicy(RP policy) {
        mPolicy = policy;
    }

    @Override
    public int getCurrentRetryCount() {
        return mPolicy.getCurrentRetryCount();
    }

    @Override
    public int getCurrentTimeout() {
        return mPolicy.getCurrentTimeout();
    }

    @Override
    public RP getPolicy() {
        return mPolicy;
    }
}
