/*
 * Batches log events and uploads them on a scheduler thread. submit enqueues an event and, when no
 * send is pending, schedules a LogSendRunnable after sendIntervalMillis. A run posts batches
 * through LogEventsSender until less than a full batch remains; the remainder waits for a later
 * submit to schedule another run. toBuilder carries over the queue, executor and pending future
 * into a rebuilt service.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class LogEventsService {

    @NonNull
    private final ScheduledExecutorService executorService;
    @NonNull
    private final LogEventsSender sender;
    @NonNull
    private final LogEventQueue queue;
    /**
     * The delay between the submit that schedules a run and the run itself; it is not a fixed
     * period.
     */
    private final long sendIntervalMillis;
    @Nullable
    private ScheduledFuture scheduledFuture;

    @VisibleForTesting
    LogEventsService(@NonNull LogEventsSender sender,
                     @NonNull LogEventQueue queue,
                     @NonNull ScheduledExecutorService executorService,
                     @Nullable ScheduledFuture scheduledFuture,
                     long sendIntervalMillis) {
        this.queue = queue;
        this.sender = sender;
        this.executorService = executorService;
        this.scheduledFuture = scheduledFuture;
        this.sendIntervalMillis = sendIntervalMillis;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    synchronized void submit(@NonNull LogEvent event) {
        // The enqueue result is ignored, so an event refused by a full queue is never sent.
        queue.enqueue(event);
        // isDone is true for a finished or cancelled run, so at most one run is pending at a time.
        // Events submitted meanwhile are picked up by that run.
        if (scheduledFuture == null || scheduledFuture.isDone()) {
            scheduledFuture = executorService
                    .schedule(new LogSendRunnable(), sendIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    static class Builder {

        @Nullable
        private String endpoint;
        @Nullable
        private Integer sendBatchSize;
        @Nullable
        private Long sendIntervalMillis;
        @Nullable
        private ScheduledExecutorService executor;
        @Nullable
        private LogEventQueue.Builder logEventQueue;
        @Nullable
        private ScheduledFuture scheduledFuture;

        Builder() {}

        /**
         * Endpoint, batch size and interval are not copied and must be set again before build.
         */
        Builder(@NonNull LogEventsService service) {
            this.logEventQueue = service.queue.toBuilder();
            this.executor = service.executorService;
            this.scheduledFuture = service.scheduledFuture;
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

        @NonNull
        LogEventsService build() {
            // A null or empty endpoint, or a missing batch size or interval, fails here before
            // anything is created.
            if (TextUtils.isEmpty(endpoint) ||
                    sendBatchSize == null ||
                    sendIntervalMillis == null) {
                throw new IllegalArgumentException(
                        "endpoint, batchSize and sendInterval should be set!");
            }
            LogEventsSender sender =
                    new LogEventsSender(new HttpClient(), endpoint);

            // A queue builder taken from an existing service reuses or copies that service's
            // queue; without one, the new service starts with an empty queue.
            logEventQueue = (logEventQueue == null ? new LogEventQueue.Builder() : logEventQueue)
                    .setSendBatchSize(sendBatchSize);
            // Without a carried-over executor, sends run on a new single-thread scheduler.
            executor = executor == null ? Executors.newSingleThreadScheduledExecutor() : executor;
            return new LogEventsService(
                    sender,
                    logEventQueue.build(),
                    executor,
                    scheduledFuture,
                    sendIntervalMillis);
        }
    }

    class LogSendRunnable implements Runnable {
        @Override
        public void run() {
            // The do-while always sends once per run, even an empty batch, which
            // LogEventsSender.send skips. It repeats only while a full batch waits. Example: with
            // a batch size of 50 and 120 events queued, it sends 50 and 50 and leaves 20 for a
            // later run.
            do {
                sender.send(queue.drainBatch());
            } while (queue.hasFullBatch());
        }
    }

}
