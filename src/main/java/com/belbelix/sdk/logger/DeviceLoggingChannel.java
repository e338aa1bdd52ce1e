/*
 * Writes SDK log messages to Android logcat under one fixed tag. Each method logs when the channel
 * level's ordinal is no greater than the message level's, or when the platform reports the tag
 * loggable at that priority, so either setting can enable output. Debug messages of 4000 or more
 * characters are split into numbered parts.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

class DeviceLoggingChannel extends LoggingChannel {

    @NonNull
    private static final String TAG = "Belbelix_SDK";

    void error(@NonNull String msg, @Nullable Throwable t, @Nullable String... tags) {
        // The two checks are joined with OR, so a loggable tag prints the message even when the
        // channel level alone would suppress it.
        if (level.ordinal() <= Level.ERROR.ordinal() ||
                Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, msg, t);
        }
    }

    void verbose(@NonNull String msg, @Nullable String... tags) {
        if (level.ordinal() <= Level.VERBOSE.ordinal() ||
                Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, msg);
        }
    }

    void debug(@NonNull String msg, @Nullable String... tags) {
        if (level.ordinal() <= Level.DEBUG.ordinal() ||
                Log.isLoggable(TAG, Log.DEBUG)) {
            int logMessageLength = msg.length();
            int chunkSize = 4000;
            // Example: a 9000-character message gives chunksCount 2 and parts 0 to 2 covering
            // 0-4000, 4000-8000 and 8000-9000. At exactly 8000 characters the loop still runs
            // three times, and the last part is empty.
            int chunksCount = logMessageLength / chunkSize;
            if (chunksCount > 0) {
                Log.d(TAG, "Chunk message follow : " + msg.length());
                for (int i = 0; i <= chunksCount; i++) {
                    int max = chunkSize * (i + 1);
                    // The final part ends at the message length rather than at max, so substring
                    // stays in range.
                    if (max >= logMessageLength) {
                        Log.d(TAG, "Part_" + i + "_" + chunksCount + ": " +
                                msg.substring(chunkSize * i, logMessageLength));
                    } else {
                        Log.d(TAG, "Part_" + i + "_" + chunksCount + ": " +
                                msg.substring(chunkSize * i, max));
                    }
                }
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    void info(@NonNull String msg, @Nullable String... tags) {
        if (level.ordinal() <= Level.INFO.ordinal() ||
                Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, msg);
        }
    }

    void warn(@NonNull String msg, @Nullable String... tags) {
        if (level.ordinal() <= Level.WARN.ordinal() ||
                Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, msg);
        }
    }
}
