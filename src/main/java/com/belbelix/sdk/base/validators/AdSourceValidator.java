package com.belbelix.sdk.base.validators;

import android.support.annotation.NonNull;

/**
 * Decides whether a kept ad may be handed out again.
 */
public interface AdSourceValidator<T> {

    boolean isValid(@NonNull T ad);
}
