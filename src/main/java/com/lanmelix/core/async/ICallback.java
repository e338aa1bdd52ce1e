package com.lanmelix.core.async;

/**
 * Result of an asynchronous operation: onFinished with the result, or onError with what went wrong.
 */
public abstract class ICallback<R> {

    public abstract void onFinished(R result);

    public abstract void onError(Throwable error);
}
