package com.belbelix.sdk.mraid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belbelix.sdk.utils.Reflection;
import com.belbelix.sdk.utils.ReflectionMethodBuilderFactory;

/**
 * Simple class used to print logging messages regarding its internal state.
 * Messages are forwarded to the core logger, unless another {@link Logger} has been set.
 * <p>
 * <b>Verbose</b>, <b>Debug</b> and <b>Info</b> messages are printed only if the system
 * log level of {@link android.util.Log} allows them, or if
 * {@link #setDebugMode(boolean)} has been called with {@code true}
 * as its parameter.
 *
 * @see #setDebugMode(boolean)
 */
public final class MRAIDLog {

    /**
     * Default sink, used while no custom logger is set. Each method name passed on must match a
     * static method of the core logger class, or the call fails and only a fallback line is
     * written.
     */
    @NonNull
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
        public void error(@NonNull String message, @Nullable Throwable t) {
            // The Throwable is added after the message and the null String[] argument.
            callCoreLogger("error", message, t);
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

    /**
     * Also passed to Log.isLoggable, which on some API levels rejects tags longer than 23
     * characters, so keep it short.
     */
    @NonNull
    private static final String TAG = "MRAID";

    /**
     * Whether {@code DEBUG} flag is turned on or not.
     */
    private static boolean debug = false;

    /**
     * Set through setLogger. While null, getLogger falls back to LOGGER.
     */
    @Nullable
    private static Logger logger;

    /**
     * Don't allow un-necessary instances to be created.
     */
    private MRAIDLog() {
    }

    /**
     * Calls the core logger through reflection to log the specific message.
     */
    private static void callCoreLogger(@NonNull String method, @NonNull String message) {
        // Any reflection failure is caught here so logging never throws to callers. The original
        // message is not written in that case.
        try {
            createCoreLoggerCall(method, message)
                    .execute();
        } catch (Exception e) {
            // Written with the platform logger directly, since the core logger is the one that
            // failed.
            Log.e(TAG, "Failed to log", e);
        }
    }

    /**
     * Calls the core logger through reflection to log the specific message and exception.
     */
    private static void callCoreLogger(@NonNull String method, @NonNull String message, @Nullable Throwable throwable) {
        try {
            createCoreLoggerCall(method, message)
                    .addParam(Throwable.class, throwable)
                    .execute();
        } catch (Exception e) {
            Log.e(TAG, "Failed to log", e);
        }
    }

    /**
     * Returns a builder to be used for creating a reflected core logger call.
     */
    @NonNull
    private static Reflection.MethodBuilder createCoreLoggerCall(@NonNull String method, @NonNull String message) throws ClassNotFoundException {
        // The target is null because the call is static. Class.forName throws if the core logger
        // class is not on the classpath; the callers catch that.
        return ReflectionMethodBuilderFactory.create(null, method)
                .setStatic(Class.forName("com.belbelix.sdk.logger.Logger"))
                .addParam(String.class, message)
                .addParam(String[].class, null);
    }

    /**
     * Sends {@code DEBUG} messages prefixed with {@code MRAID}, if {@code DEBUG}
     * flag is turned on or the system {@code DEBUG} level (3) is enabled.
     *
     * @param message The message we want to log.
     *
     * @see #setDebugMode(boolean)
     */
    public static void d(@NonNull String message) {
        // Debug mode bypasses the system level check. Error and warning messages are never
        // filtered this way.
        if (debug || Log.isLoggable(TAG, Log.DEBUG)) {
            getLogger().debug("[" + TAG + "] " + message);
        }
    }

    /**
     * The same as {@link #d(String)}, but with tag prefix message otherwise
     * sent with {@code MRAID} as its tag.
     *
     * @param tag     The tag (prefix) of the message.
     * @param message The message we want to log.
     */
    public static void d(@NonNull String tag, @NonNull String message) {
        // The tag nests inside the default prefix: d("X", "m") logs "[MRAID] [X] m".
        d("[" + tag + "] " + message);
    }

    /**
     * Sends {@code ERROR} messages prefixed with {@code MRAID}.
     *
     * @param message The message we want to log.
     */
    public static void e(@NonNull String message) {
        getLogger().error("[" + TAG + "] " + message);
    }

    /**
     * The same as {@link #e(String)}, but with tag prefix message otherwise
     * sent with {@code MRAID} as its tag.
     *
     * @param tag     The tag (prefix) of the message.
     * @param message The message we want to log.
     */
    public static void e(@NonNull String tag, @NonNull String message) {
        e("[" + tag + "] " + message);
    }

    /**
     * Sends {@code ERROR} messages prefixed with {@code MRAID}.
     *
     * @param message The message we want to log.
     * @param t       exception to log
     */
    public static void e(@NonNull String message, @Nullable Throwable t) {
        getLogger().error("[" + TAG + "] " + message, t);
    }

    /**
     * Returns the lowest enabled log level, {@code verbose} when the debug mode is on,
     * or {@code -1} if none is enabled.
     */
    public static int getLevel() {
        // Checked from the lowest level up, so the first match is the lowest enabled one. If only
        // ERROR is loggable, this returns 6 (Log.ERROR).
        if (debug) {
            return Log.VERBOSE;
        } else if (Log.isLoggable(TAG, Log.VERBOSE)) {
            return Log.VERBOSE;
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            return Log.DEBUG;
        } else if (Log.isLoggable(TAG, Log.INFO)) {
            return Log.INFO;
        } else if (Log.isLoggable(TAG, Log.WARN)) {
            return Log.WARN;
        } else if (Log.isLoggable(TAG, Log.ERROR)) {
            return Log.ERROR;
        }
        // No level is loggable for this tag.
        return -1;
    }

    @NonNull
    private static Logger getLogger() {
        // A custom logger always takes precedence over the core logger.
        return logger == null ? LOGGER : logger;
    }

    /**
     * Sends {@code INFO} messages prefixed with {@code MRAID}, if {@code DEBUG}
     * flag is turned on or the system {@code INFO} level (4) is enabled.
     *
     * @param message The message we want to log.
     */
    public static void i(@NonNull String message) {
        if (debug || Log.isLoggable(TAG, Log.INFO)) {
            getLogger().info("[" + TAG + "] " + message);
        }
    }

    /**
     * The same as {@link #i(String)}, but with tag prefix message otherwise
     * sent with {@code MRAID} as its tag.
     *
     * @param tag     The tag (prefix) of the message.
     * @param message The message we want to log.
     */
    public static void i(@NonNull String tag, @NonNull String message) {
        i("[" + tag + "] " + message);
    }

    /**
     * Checks whether {@code DEBUG} flag is turned on or not.
     */
    public static boolean isDebugMode() {
        return debug;
    }

    /**
     * Set debug mode. If the debug mode is set to true then all
     * debug log messages will be enabled.
     */
    public static void setDebugMode(boolean enableDebug) {
        // Affects verbose, debug and info output, and makes getLevel report VERBOSE.
        MRAIDLog.debug = enableDebug;
    }

    /**
     * Override core's logger.
     */
    public static void setLogger(@NonNull Logger logger) {
        // Passing null anyway reverts to the core logger, because getLogger checks for null.
        MRAIDLog.logger = logger;
    }

    /**
     * Sends {@code VERBOSE} messages prefixed with {@code MRAID}, if {@code DEBUG}
     * flag is turned on or the system {@code VERBOSE} level (2) is enabled.
     *
     * @param message The message we want to log.
     *
     * @see #setDebugMode(boolean)
     */
    public static void v(@NonNull String message) {
        if (debug || Log.isLoggable(TAG, Log.VERBOSE)) {
            getLogger().verbose("[" + TAG + "] " + message);
        }
    }

    /**
     * The same as {@link #v(String)}, but with tag prefix message otherwise
     * sent with {@code MRAID} as its tag.
     *
     * @param tag     The tag (prefix) of the message.
     * @param message The message we want to log.
     */
    public static void v(@NonNull String tag, @NonNull String message) {
        v("[" + tag + "] " + message);
    }

    /**
     * Sends {@code WARNING} messages prefixed with {@code MRAID}.
     *
     * @param message The message we want to log.
     */
    public static void w(@NonNull String message) {
        getLogger().warn("[" + TAG + "] " + message);
    }

    /**
     * The same as {@link #w(String)}, but with tag prefix message otherwise
     * sent with {@code MRAID} as its tag.
     *
     * @param tag     The tag (prefix) of the message.
     * @param message The message we want to log.
     */
    public static void w(@NonNull String tag, @NonNull String message) {
        w("[" + tag + "] " + message);
    }

    /**
     * Logger interface definition.
     */
    public interface Logger {

        /**
         * Send a {@link Log#DEBUG} log message.
         *
         * @param message The message you would like logged.
         */
        void debug(@NonNull String message);

        /**
         * Send a {@link Log#ERROR} log message.
         *
         * @param message The message you would like logged.
         */
        void error(@NonNull String message);

        /**
         * Send a {@link Log#ERROR} log message and log the exception.
         *
         * @param message The message you would like logged.
         * @param throwable An exception to log
         */
        void error(@NonNull String message, @Nullable Throwable throwable);

        /**
         * Send an {@link Log#INFO} log message.
         *
         * @param message The message you would like logged.
         */
        void info(@NonNull String message);

        /**
         * Send an {@link Log#VERBOSE} log message.
         *
         * @param message The message you would like logged.
         */
        void verbose(@NonNull String message);

        /**
         * Send a {@link Log#WARN} log message.
         *
         * @param message The message you would like logged.
         */
        void warn(@NonNull String message);
    }
}
