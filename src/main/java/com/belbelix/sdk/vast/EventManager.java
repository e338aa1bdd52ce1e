/*
 * Publishes named actions with an optional Bundle to subscribers registered per action. Queueing,
 * registration, removal and delivery all run as tasks on one ExecutorService, which is
 * single-threaded for the shared instance. publish adds an Event to the queue and schedules
 * dispatchEvents. dispatchEvents copies the queue into EventRecords for actions that have
 * subscribers, clears the queue, then calls onReceive on each subscriber in turn. Two maps mirror
 * each other, action to subscribers and subscriber to actions, so unsubscribe can find every set
 * it must leave. Both maps and the queue are only touched while holding the eventSubscribers
 * monitor.
 */
package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Basic event manager for broadcast in app messages
 */
public class EventManager {

    /**
     * Adds the value to the set stored under the key, creating the set when missing.
     * Callers must hold the subscribers lock.
     */
    @VisibleForTesting
    static <K, V> void addToSetMap(@Nullable final K key,
                                   @NonNull final V value,
                                   final Map<K, Set<V>> map) {
        // HashMap accepts a null key. Adding a value that is already in the set changes nothing,
        // so subscribing the same subscriber to the same action twice still gives one delivery per
        // event.
        Set<V> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        set.add(value);
    }

    /**
     * Pending events: publish tasks add to it and each dispatch task drains all of it.
     */
    @NonNull
    @VisibleForTesting
    final Queue<Event> events = new LinkedBlockingQueue<>();

    /**
     * Maps an action to its subscribers. This map is also the lock object for every task type.
     */
    @NonNull
    private final Map<String, Set<EventSubscriber>> eventSubscribers = new HashMap<>();
    /**
     * Reverse index from subscriber to its actions, updated together with eventSubscribers.
     */
    @NonNull
    private final Map<EventSubscriber, Set<String>> eventActions = new HashMap<>();
    @NonNull
    private final ExecutorService service;


    private EventManager() {
        // A single-thread executor runs the tasks one at a time, in the order they were submitted.
        this(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull final Runnable r) {
                return new Thread(r);
            }
        }));
    }

    /**
     * Constructor for tests
     *
     * @param service executor service for broadcasting IO
     */
    @VisibleForTesting
    EventManager(@NonNull final ExecutorService service) {
        this.service = service;
    }

    public static EventManager getInstance() {
        return EventManagerHolder.INSTANCE;
    }

    @VisibleForTesting
    void dispatchEvents(@NonNull final Context context) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (eventSubscribers) {
                    // The queue can already be empty because an earlier dispatch task may have
                    // drained it. Example: two publish tasks each schedule a dispatch, and the
                    // first dispatch delivers both events.
                    final int queueSize = events.size();
                    if (queueSize <= 0)
                        return;
                    final List<EventRecord> eventRecords = new ArrayList<>(queueSize);

                    // build one dispatch list
                    for (final Event event : events) {
                        // Events whose action has no subscriber set get no record and are
                        // discarded by the clear below.
                        final Set<EventSubscriber> subscribers = eventSubscribers.get(event.action);
                        if (subscribers != null)
                            eventRecords.add(new EventRecord(event, subscribers));
                    }
                    events.clear();
                    // broadcast it in one sequential pass guarded by subscribers mutex
                    for (final EventRecord eventRecord : eventRecords) {
                        // Events are delivered in queue order. Within one event, subscribers are
                        // called in HashSet order, which is unspecified. Subscribe or unsubscribe
                        // calls made from onReceive are only queued, so they cannot change these
                        // sets during this pass on the single-thread executor.
                        for (final EventSubscriber subscriber : eventRecord.subscribers)
                            subscriber.onReceive(context, eventRecord.event.action, eventRecord.event.extras);
                    }
                }
            }
        });
    }

    public void publish(@NonNull final Context context,
                        @NonNull final String action,
                        @Nullable final Bundle extras) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (eventSubscribers) {
                    events.add(new Event(action, extras));
                    // Delivery runs in a separate, later task, never inside this one. Example:
                    // publish A then publish B on the default executor runs: add A, add B,
                    // dispatch (delivers A and B), then dispatch (finds the queue empty).
                    dispatchEvents(context);
                }
            }
        });
    }

    @VisibleForTesting
    static class Event {
        @Nullable
        final String action;
        @Nullable
        final Bundle extras;

        Event(@Nullable final String action, @Nullable final Bundle extras) {
            this.action = action;
            this.extras = extras;
        }
    }

    /**
     * Subscribers given a null or empty list are filed under this literal key. They receive only
     * events whose action is the string "null".
     */
    @NonNull
    private static final String NULL_ACTION = "null";

    public void subscribe(@NonNull final EventSubscriber subscriber,
                          @Nullable final List<String> action) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (eventSubscribers) {
                    if (action != null && !action.isEmpty()) {
                        for (final String actionItem : action) {
                            addToSetMap(actionItem, subscriber, eventSubscribers);
                            addToSetMap(subscriber, actionItem, eventActions);
                        }
                    }
                    else {
                        addToSetMap(NULL_ACTION, subscriber, eventSubscribers);
                        addToSetMap(subscriber, NULL_ACTION, eventActions);
                    }
                }
            }
        });
    }

    public void unsubscribe(@Nullable final EventSubscriber subscriber) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (eventSubscribers) {
                    // A null result means the subscriber is not registered, so there is nothing to
                    // remove.
                    final Set<String> actions = eventActions.remove(subscriber);
                    if (actions == null)
                        return;

                    for (final String action : actions) {
                        final Set<EventSubscriber> subscribers = eventSubscribers.get(action);
                        if (subscribers != null) {
                            subscribers.remove(subscriber);
                            // Removing empty sets keeps only actions that have subscribers, so
                            // dispatch creates no empty records.
                            if (subscribers.size() <= 0)
                                eventSubscribers.remove(action);
                        }
                    }
                }
            }
        });
    }

    @VisibleForTesting
    static class EventRecord {
        @NonNull
        final Event event;
        @NonNull
        final Set<EventSubscriber> subscribers;

        EventRecord(@NonNull final Event event,
                    @NonNull final Set<EventSubscriber> subscribers) {
            this.event = event;
            this.subscribers = subscribers;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM creates INSTANCE
     * exactly once.
     */
    private static class EventManagerHolder {
        private static final EventManager INSTANCE = new EventManager();
    }
}
