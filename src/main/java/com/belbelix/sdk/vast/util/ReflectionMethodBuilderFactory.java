/*
 * Creates Reflection.MethodBuilder objects through a replaceable static instance. create delegates
 * to the current instance's internalCreate, so a subclass passed to setInstance changes what every
 * later create call returns.
 */
package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * Used for testing purpose. Used as a factory to create {@link com.belbelix.sdk.vast.util.Reflection.MethodBuilder}.
 */
public class ReflectionMethodBuilderFactory {

    @NonNull
    private static ReflectionMethodBuilderFactory instance = new ReflectionMethodBuilderFactory();

    @NonNull
    public static Reflection.MethodBuilder create(@Nullable Object target, @NonNull String methodName) {
        return instance.internalCreate(target, methodName);
    }

    @VisibleForTesting
    public static void setInstance(@NonNull ReflectionMethodBuilderFactory factory) {
        // The replacement is process-wide and stays in effect until setInstance is called again.
        instance = factory;
    }

    @NonNull
    public Reflection.MethodBuilder internalCreate(@Nullable Object target, @NonNull String methodName) {
        return new Reflection.MethodBuilder(target, methodName);
    }
}
