/*
 * Builds Reflection.MethodBuilder objects through one replaceable static factory. The static
 * create call forwards to instance.internalCreate, so a test can install a subclass with
 * setInstance and override internalCreate to return a prepared builder.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class ReflectionMethodBuilderFactory {

    @NonNull protected static ReflectionMethodBuilderFactory instance = new ReflectionMethodBuilderFactory();

    @NonNull
    public static Reflection.MethodBuilder create(@Nullable final Object targetObject,
                                                  @NonNull final String methodName) {
        return instance.internalCreate(targetObject, methodName);
    }

    @VisibleForTesting
    public static void setInstance(@NonNull final ReflectionMethodBuilderFactory newInstance) {
        // The new factory serves every later create call across the process until setInstance is
        // called again.
        instance = newInstance;
    }

    @NonNull
    public Reflection.MethodBuilder internalCreate(@Nullable final Object targetObject,
                                                   @NonNull final String methodName) {
        return new Reflection.MethodBuilder(targetObject, methodName);
    }
}
