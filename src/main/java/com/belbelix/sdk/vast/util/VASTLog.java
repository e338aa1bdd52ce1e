/*
 * Routes VAST-module log messages to a pluggable Logger, by default one that calls the static
 * methods of the core com.belbelix.sdk.logger.Logger class by reflection. Every message gets a
 * "[VAST] " prefix, and tagged variants add "[tag] " first, so d("Player", "x") logs "[VAST]
 * [Player] x". Debug, info and verbose output is emitted only when debug mode is on or Android's
 * Log reports that level loggable for tag VAST; error and warn are always passed on. setLogger
 * replaces the default for all later calls.
 */
package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Logger for the VAST module.
 */
public final class VASTLog {

    /**
     * The minimal interface for logging on the VAST module.
     */
    public interface Logger {

        void debug(@NonNull String message);

        void error(@NonNull String message);

        void error(@NonNull String message, @Nullable Throwable throwable);

        void info(@NonNull String message);

        void verbose(@NonNull String message);

        void warn(@NonNull String message);
    }

    /**
     * Default logger: each level forwards by reflection to the static method of the same name on
     * com.belbelix.sdk.logger.Logger.
     */
    private static final Logger LOGGER = new Logger() {

        @Override
        public void debug(@NonNull String message) {
            callCoreLogger("debug", message);
        }

        @Override
        public void error(@NonNull String message) {
            callCoreLogger("error", message);
        }

        @Override
        public void error(@NonNull String message, @Nullable Throwable throwable) {
            callCoreLogger("error", message, throwable);
        }

        @Override
        public void info(@NonNull String message) {
            callCoreLogger("info", message);
        }

        @Override
        public void verbose(@NonNull String message) {
            callCoreLogger("verbose", message);
        }

        @Override
        public void warn(@NonNull String message) {
            callCoreLogger("warn", message);
        }
    };

    @NonNull
    private static final String TAG = "VAST";

    /**
     * Shared by d, i and v; when true they log regardless of Android's per-tag log level.
     */
    private static boolean debug;

    @Nullable
    private static Logger logger;

    private VASTLog() {
    }

    /**
     * Exceptions from building or running the reflective call, including the core logger class not
     * being found, are caught and written to Android's Log under tag VAST, so they don't reach the
     * caller.
     */
    private static void callCoreLogger(@NonNull String methodName, @NonNull String message) {
        try {
            Reflection.MethodBuilder methodBuilder = createCoreLoggerCall(methodName, message);
            methodBuilder.execute();
        } catch (Exception e) {
            Log.e(TAG, "Failed to log", e);
        }
    }

    /**
     * Same as the two-argument form, but adds the throwable as a third parameter after the message
     * and the null String[] argument.
     */
    private static void callCoreLogger(@NonNull String methodName, @NonNull String message, @Nullable Throwable throwable) {
        Reflection.MethodBuilder methodBuilder;
        try {
            methodBuilder = createCoreLoggerCall(methodName, message);
            methodBuilder.addParam(Throwable.class, throwable);
            methodBuilder.execute();
        } catch (Exception e) {
            Log.e(TAG, "Failed to log", e);
        }
    }

    @NonNull
    private static Reflection.MethodBuilder createCoreLoggerCall(@NonNull String methodName, @NonNull String message) throws ClassNotFoundException {
        Reflection.MethodBuilder methodBuilder;
        // Goes through ReflectionMethodBuilderFactory, so a factory set with setInstance controls
        // the call. The target is null and setStatic names the class, so a static method is
        // invoked, and the String[] argument is always null.
        methodBuilder = ReflectionMethodBuilderFactory.create(null, methodName);
        // Class.forName throws ClassNotFoundException when the core logger class is absent; both
        // callCoreLogger methods catch it.
        methodBuilder.setStatic(Class.forName("com.belbelix.sdk.logger.Logger"));
        methodBuilder.addParam(String.class, message);
        methodBuilder.addParam(String[].class, null);
        return methodBuilder;
    }

    public static void d(@NonNull String message) {

        // With debug mode off, output depends on Log.isLoggable for tag VAST at DEBUG.
        if (debug || Log.isLoggable(TAG, Log.DEBUG)) {
            getLogger().debug("[" + TAG + "]" + " " + message);
        }
    }

    public static void d(@NonNull String tag, @NonNull String message) {
        // Goes through d(message), so the level check and the VAST prefix still apply after the
        // tag is added.
        d("[" + tag + "]" + " " + message);
    }

    public static void e(@NonNull String message) {

        // Errors are not gated by debug mode or Log.isLoggable.
        getLogger().error("[" + TAG + "]" + " " + message);
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        e("[" + tag + "]" + " " + message);
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        // A null throwable still resolves to e(String, Throwable), which uses the three-parameter
        // core call.
        e("[" + tag + "]" + " " + message, throwable);
    }

    public static void e(@NonNull String message, @Nullable Throwable throwable) {
        getLogger().error("[" + TAG + "]" + " " + message, throwable);
    }

    @NonNull
    private static Logger getLogger() {
        // A logger set through setLogger wins; otherwise the reflective default is used.
        return logger == null ? LOGGER : logger;
    }

    public static void i(@NonNull String message) {

        if (debug || Log.isLoggable(TAG, Log.INFO)) {
            getLogger().info("[" + TAG + "]" + " " + message);
        }
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        i("[" + tag + "]" + " " + message);
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static void setDebugMode(final boolean pState) {
        debug = pState;
    }

    public static void setLogger(@NonNull Logger logger) {
        VASTLog.logger = logger;
    }

    public static void v(@NonNull String message) {

        if (debug || Log.isLoggable(TAG, Log.VERBOSE)) {
            getLogger().verbose("[" + TAG + "]" + " " + message);
        }
    }

    public static void v(@NonNull String tag, @NonNull String message) {
        v("[" + tag + "]" + " " + message);
    }

    public static void w(@NonNull String message) {

        getLogger().warn("[" + TAG + "]" + " " + message);
    }

    public static void w(@NonNull String tag, @NonNull String message) {
        w("[" + tag + "]" + " " + message);
    }

}
