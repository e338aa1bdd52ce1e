package com.lanmelix.core.async;

/**
 * A callback that only cares about the result; errors are ignored.
 */
public abstract class SuccessCallback<T> extends ICallback<T> {

    public SuccessCallback() {
    }

    @Override
    public void onError(Throwable error) {
    }
}
