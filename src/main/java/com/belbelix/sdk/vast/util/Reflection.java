package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective calls into classes the VAST module only knows by name (the optional ExoPlayer
 * library, the SDK's logger).
 */
public final class Reflection {

    private Reflection() {
    }

    /**
     * @return true when the class can be loaded.
     */
    public static boolean classFound(@NonNull final String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Creates the class with the public constructor of exactly these parameter types.
     */
    @NonNull
    public static Object instantiateClassWithConstructor(@NonNull final String className,
                                                         @NonNull final Class[] parameterTypes,
                                                         @NonNull final Object[] parameters)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        return Class.forName(className).getConstructor(parameterTypes).newInstance(parameters);
    }

    @NonNull
    public static Object instantiateClassWithEmptyConstructor(@NonNull final String className)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        return instantiateClassWithConstructor(className, new Class[0], new Object[0]);
    }

    /**
     * Builds and runs one call of a public method, on the target or, after setStatic, on a class.
     * The method is looked up by the declared parameter types given with addParam.
     */
    public static class MethodBuilder {

        @Nullable
        private final Object target;
        @NonNull
        private final String methodName;
        @Nullable
        private Class<?> staticClass;
        @NonNull
        private final List<Class<?>> parameterTypes = new ArrayList<>();
        @NonNull
        private final List<Object> parameters = new ArrayList<>();

        public MethodBuilder(@Nullable final Object target, @NonNull final String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        @NonNull
        public MethodBuilder setStatic(@NonNull final Class<?> staticClass) {
            this.staticClass = staticClass;
            return this;
        }

        @NonNull
        public MethodBuilder addParam(@NonNull final Class<?> type, @Nullable final Object value) {
            parameterTypes.add(type);
            parameters.add(value);
            return this;
        }

        @Nullable
        public Object execute() throws Exception {
            final Class<?> type = staticClass != null ? staticClass : target.getClass();
            final Method method = type.getMethod(methodName, parameterTypes.toArray(new Class<?>[0]));
            return method.invoke(staticClass != null ? null : target, parameters.toArray());
        }
    }
}
