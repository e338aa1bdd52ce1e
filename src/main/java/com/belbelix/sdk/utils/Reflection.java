package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective method calls.
 */
public final class Reflection {

    private Reflection() {
    }

    /**
     * Builds and runs one call of a public method, on the target or, after setStatic, on a class.
     */
    public static class MethodBuilder {

        @Nullable
        private final Object target;
        @NonNull
        private final String methodName;
        @Nullable
        private Class<?> staticClass;
        @NonNull
        private final List<Class<?>> paramTypes = new ArrayList<>();
        @NonNull
        private final List<Object> params = new ArrayList<>();

        public MethodBuilder(@Nullable Object target, @NonNull String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        @NonNull
        public MethodBuilder setStatic(@NonNull Class<?> staticClass) {
            this.staticClass = staticClass;
            return this;
        }

        @NonNull
        public <T> MethodBuilder addParam(@NonNull Class<T> type, @Nullable T value) {
            paramTypes.add(type);
            params.add(value);
            return this;
        }

        @Nullable
        public Object execute() throws Exception {
            final Class<?> type = staticClass != null ? staticClass : target.getClass();
            final Method method = type.getMethod(methodName, paramTypes.toArray(new Class<?>[0]));
            return method.invoke(staticClass != null ? null : target, params.toArray());
        }
    }
}
