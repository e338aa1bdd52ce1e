/*
 * A bounded buffer of log events shared by submitters and the periodic sender. enqueue offers
 * without waiting, drainBatch removes up to sendBatchSize events from the head, and hasFullBatch
 * tells the sender whether another full batch is ready. The Builder sizes the queue at batch size
 * times ten. When built from an existing queue, it reuses that queue if the batch size is
 * unchanged and otherwise moves the events into a new one.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class LogEventQueue {

    @VisibleForTesting
    @NonNull
    final BlockingQueue<LogEvent> events;
    /**
     * Serves as both the most events one drainBatch removes and the threshold for hasFullBatch.
     */
    private final int sendBatchSize;

    @VisibleForTesting
    LogEventQueue(@NonNull BlockingQueue<LogEvent> events, int sendBatchSize) {
        this.events = events;
        this.sendBatchSize = sendBatchSize;
    }

    /**
     * Returns a {@link List} of {@link LogEvent}s from the head of queue with the maximum element
     * count that is specified.
     * If the queue contains fewer elements than that, than a list with the elements in the queue
     * gets returned.
     * The returned list may be empty.
     **/
    @NonNull
    synchronized List<LogEvent> drainBatch() {
        List<LogEvent> events = new LinkedList<>();
        this.events.drainTo(events, sendBatchSize);
        return events;
    }

    synchronized boolean enqueue(@NonNull LogEvent event) {
        // offer does not wait on a full queue; the event is dropped and false is returned.
        return this.events.offer(event);
    }

    /**
     * Not synchronized, so the size may change right after it is read; this only decides whether
     * the sender loops once more.
     */
    boolean hasFullBatch() {
        return events.size() >= sendBatchSize;
    }

    @NonNull
    LogEventQueue.Builder toBuilder() {return new Builder(this);}

    static class Builder {

        private static final int DEFAULT_CAPACITY_MULTIPLIER = 10;

        private int currentSendBatchSize;
        @Nullable
        private Integer capacityMultiplier;
        @Nullable
        private Integer newSendBatchSize;
        @Nullable
        private BlockingQueue<LogEvent> logEvents;

        Builder() {}

        Builder(@NonNull LogEventQueue logEventQueue) {
            this.currentSendBatchSize = logEventQueue.sendBatchSize;
            this.logEvents = logEventQueue.events;
        }

        @NonNull
        private BlockingQueue<LogEvent> getQueue(int newCapacity, int newBatchSize) {
            // A fresh builder gets an empty queue. A changed batch size moves up to newCapacity
            // events into a queue of the new capacity, leaving any extra events behind in the old
            // one. An unchanged size reuses the queue with its old capacity.
            if (logEvents == null) {
                return new LinkedBlockingQueue<>(newCapacity);
            } else if (currentSendBatchSize != newBatchSize) {
                BlockingQueue<LogEvent> newQueue = new LinkedBlockingQueue<>(newCapacity);
                logEvents.drainTo(newQueue, newCapacity);
                return newQueue;
            } else {
                return logEvents;
            }
        }

        @NonNull
        LogEventQueue.Builder setSendBatchSize(@NonNull Integer sendBatchSize) {
            this.newSendBatchSize = sendBatchSize;
            return this;
        }

        @NonNull
        LogEventQueue build() {
            if (newSendBatchSize == null) {
                throw new IllegalArgumentException("batchSize should be set!");
            }
            if (capacityMultiplier == null) {
                capacityMultiplier = DEFAULT_CAPACITY_MULTIPLIER;
            }
            // Example: a batch size of 50 gives a capacity of 500.
            int capacity = newSendBatchSize * capacityMultiplier;
            return new LogEventQueue(getQueue(capacity, newSendBatchSize), newSendBatchSize);
        }
    }
}
