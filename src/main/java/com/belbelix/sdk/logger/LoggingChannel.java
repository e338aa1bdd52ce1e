/*
 * Base for logging channels: it holds one mutable level, ERROR unless given, which subclasses
 * compare against each message's level.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

abstract class LoggingChannel {

    @NonNull
    Level level;

    LoggingChannel() {
        this.level = Level.ERROR;
    }

    LoggingChannel(@NonNull Level level) {
        this.level = level;
    }

    @NonNull
    Level getLevel() {
        return level;
    }

    void setLevel(@NonNull Level newLevel) {
        this.level = newLevel;
    }

}
