/*
 * Turns log calls whose level is at or above the channel level into LogEvents. Each event gets
 * injected metadata, tags and throwable details and goes to a LogEventsService for batched upload.
 * The Builder assembles that service from an endpoint, batch size and interval. Built from an
 * existing channel, it reuses that channel's meta injector and service builder, so the queue,
 * executor and pending send carry over.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

class ServerLoggingChannel extends LoggingChannel {

    @NonNull
    private final LogEventsService logEventsService;
    @Nullable
    private final MetaInjector metaInjector;

    @VisibleForTesting
    ServerLoggingChannel(@NonNull Level initialLevel,
                         @Nullable MetaInjector metaInjector,
                         @NonNull LogEventsService logEventsService) {
        super(initialLevel);
        this.metaInjector = metaInjector;
        this.logEventsService = logEventsService;
    }

    void log(@NonNull Level level,
             @NonNull String msg,
             @Nullable Throwable t,
             @Nullable String... tags) {
        // Uses the same ordinal relation as DeviceLoggingChannel, but with no platform override:
        // only the channel level decides.
        if (level.ordinal() >= this.level.ordinal()) {
            LogEvent event = new LogEvent(level.toString(), msg);
            // Meta injection is optional; tags and throwable details are added either way.
            if (metaInjector != null) {
                metaInjector.injectMeta(event);
            }
            event.addExtraMeta(tags);
            event.addThrowableMeta(t);
            logEventsService.submit(event);
        }
    }

    @NonNull
    Builder toBuilder() {return new Builder(this);}

    public static class Builder {

        @Nullable
        private Level level;
        @Nullable
        private String endpoint;
        @Nullable
        private Integer sendBatchSize;
        @Nullable
        private Long sendIntervalMillis;
        @Nullable
        private MetaInjector metaInjector;
        @Nullable
        private LogEventsService.Builder logEventsService;

        public Builder() {}

        /**
         * The level is not copied, so setLevel must be called again or build returns null.
         */
        public Builder(@NonNull ServerLoggingChannel serverLoggingChannel) {
            this.logEventsService = serverLoggingChannel.logEventsService.toBuilder();
            this.metaInjector = serverLoggingChannel.metaInjector;
        }

        @NonNull
        ServerLoggingChannel.Builder setLevel(@Nullable Level level) {
            this.level = level;
            return this;
        }

        @NonNull
        ServerLoggingChannel.Builder setMetaInjector(@Nullable MetaInjector metaInjector) {
            this.metaInjector = metaInjector;
            return this;
        }

        @NonNull
        Builder setSendBatchSize(@Nullable Integer sendBatchSize) {
            this.sendBatchSize = sendBatchSize;
            return this;
        }

        @NonNull
        Builder setSendIntervalMillis(@Nullable Long sendIntervalMillis) {
            this.sendIntervalMillis = sendIntervalMillis;
            return this;
        }

        @NonNull
        Builder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @Nullable
        public ServerLoggingChannel build() {
            // An unset level yields no channel at all rather than an exception.
            if (level == null) {
                return null;
            }
            if (logEventsService == null) {
                logEventsService = new LogEventsService.Builder();
            }
            // These setters pass nulls through, and LogEventsService.Builder.build throws
            // IllegalArgumentException for a null or empty endpoint or a missing batch size or
            // interval. A toBuilder copy must therefore set all three again.
            return new ServerLoggingChannel(
                    level,
                    metaInjector,
                    logEventsService.setSendBatchSize(sendBatchSize)
                            .setEndpoint(endpoint)
                            .setSendIntervalMillis(sendIntervalMillis)
                            .build());
        }
    }
}
