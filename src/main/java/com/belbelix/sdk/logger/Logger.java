package com.belbelix.sdk.logger;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.RemoteLoggerSettings;

/**
 * The SDK's log facade. Every line goes to logcat (tag "Belbelix_SDK") and, once a handshake has
 * given REMOTE_LOGGER settings, to the remote logger in batches.
 * <p>
 * The VAST and MRAID modules call the static methods by reflection as
 * {@code name(String, String[])} and {@code error(String, String[], Throwable)}, so those forms
 * must stay.
 */
public final class Logger {

    @NonNull
    private static final DeviceLoggingChannel DEVICE_CHANNEL = new DeviceLoggingChannel();

    @NonNull
    private static final MetaInjector META_INJECTOR = new MetaInjector() {
        @Override
        public void injectMeta(@NonNull LogEvent event) {
            // Manufacturer and model joined by one space; the OS value is the release prefixed
            // with "Android ".
            event.addMeta("device", Build.MANUFACTURER + " " + Build.MODEL);
            event.addMeta("os", "Android " + Build.VERSION.RELEASE);
        }
    };

    /**
     * Volatile so log calls see a channel set under the class lock; null until settings first
     * arrive.
     */
    @Nullable
    private static volatile ServerLoggingChannel serverChannel;

    private Logger() {
    }

    /**
     * Logcat always gets the line; the server only once settings have made a channel.
     */
    public static void verbose(@NonNull String msg, @Nullable String... tags) {
        DEVICE_CHANNEL.verbose(msg, tags);
        logToServer(Level.VERBOSE, msg, null, tags);
    }

    public static void debug(@NonNull String msg, @Nullable String... tags) {
        DEVICE_CHANNEL.debug(msg, tags);
        logToServer(Level.DEBUG, msg, null, tags);
    }

    public static void info(@NonNull String msg, @Nullable String... tags) {
        DEVICE_CHANNEL.info(msg, tags);
        logToServer(Level.INFO, msg, null, tags);
    }

    public static void warn(@NonNull String msg, @Nullable String... tags) {
        DEVICE_CHANNEL.warn(msg, tags);
        logToServer(Level.WARN, msg, null, tags);
    }

    public static void error(@NonNull String msg, @Nullable String... tags) {
        error(msg, tags, null);
    }

    public static void error(@NonNull String msg, @Nullable Throwable t) {
        error(msg, null, t);
    }

    public static void error(@NonNull String msg, @Nullable String[] tags, @Nullable Throwable t) {
        // The device channel takes the throwable before the tags.
        DEVICE_CHANNEL.error(msg, t, tags);
        logToServer(Level.ERROR, msg, t, tags);
    }

    /**
     * Starts or updates the remote logger from a handshake's settings, keeping the events already
     * queued. Null settings leave the current logger as it is.
     */
    public static synchronized void setRemoteLoggerSettings(@Nullable RemoteLoggerSettings settings) {
        if (settings == null) {
            return;
        }
        final ServerLoggingChannel current = serverChannel;
        // Only a first channel needs the meta injector set here; later ones start from the current
        // channel's builder.
        final ServerLoggingChannel.Builder builder = current == null
                ? new ServerLoggingChannel.Builder().setMetaInjector(META_INJECTOR)
                : current.toBuilder();
        // One write of a built channel: a concurrent log call sees the old or the new one.
        serverChannel = builder
                .setLevel(settings.level)
                .setEndpoint(settings.endpoint)
                .setSendBatchSize(settings.sendBatchSize)
                .setSendIntervalMillis(settings.sendIntervalMillis)
                .build();
    }

    private static void logToServer(@NonNull Level level, @NonNull String msg, @Nullable Throwable t, @Nullable String[] tags) {
        // Read once so the check and the call use the same channel.
        final ServerLoggingChannel channel = serverChannel;
        if (channel != null) {
            channel.log(level, msg, t, tags);
        }
    }
}
