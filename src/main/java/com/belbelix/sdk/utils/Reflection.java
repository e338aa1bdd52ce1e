/*
 * Creates objects and calls methods by name through Java reflection. classFound only reports
 * whether a class loads. The instantiate methods use a public constructor. MethodBuilder collects
 * a target or static class and typed parameters, then looks up and invokes a public method in
 * execute(). Except in classFound, lookup failures are thrown as checked reflection exceptions.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective method calls, and classes looked up by name (the optional ExoPlayer library).
 */
public class Reflection {

    protected Reflection() {
    }

    /**
     * @return true when the class can be loaded.
     */
    public static boolean classFound(@NonNull final String className) {
        try {
            // forName also runs the class's static initializer. A class that is present but fails
            // to link or initialize therefore counts as not found, through the caught
            // LinkageError.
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
        // getConstructor matches the parameter types exactly, so giving a subtype finds no
        // constructor and throws NoSuchMethodException.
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
        public MethodBuilder addParam(@NonNull Class<?> type, @Nullable Object value) {
            paramTypes.add(type);
            params.add(value);
            return this;
        }

        @Nullable
        public Object execute() throws Exception {
            // A static class takes precedence over the target. Without one, target must be
            // non-null, because the method is looked up on its runtime class.
            final Class<?> type = staticClass != null ? staticClass : target.getClass();
            // getMethod finds only public methods, inherited ones included, matched by the types
            // given to addParam in the same order as their values.
            final Method method = type.getMethod(methodName, paramTypes.toArray(new Class<?>[0]));
            // The receiver is null for a static call. An exception thrown by the method itself
            // comes out wrapped in InvocationTargetException.
            return method.invoke(staticClass != null ? null : target, params.toArray());
        }
    }
}
