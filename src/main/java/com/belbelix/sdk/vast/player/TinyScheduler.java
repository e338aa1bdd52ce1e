package com.belbelix.sdk.vast.player;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Simple and tiny scheduler facility that exploits Android's {@link Handler} mechanism for
 * scheduling tasks.
 *
 * <p/>
 *
 * Behaves exactly like {@link java.util.concurrent.ScheduledExecutorService} with a fixed delay
 * between two executions.
 */
public class TinyScheduler {

    /**
     * This is the default spacing, and VastPlayer.buildDefault() uses it, so progress ticks come
     * roughly once a second.
     */
    private static final long THROTTLE_MILLIS = 1000;

    /**
     * Interface definition for a callback to be executed during scheduled execution.
     */
    public interface Listener {

        /**
         * The actual task to do.
         */
        void doStuff();
    }

    @NonNull
    private final Handler handler;
    private final long throttleMillis;
    @Nullable
    private Listener listener;
    @NonNull
    private final Runnable runnable;
    /**
     * Guards against posting the runnable twice, so repeated start() calls keep a single tick
     * chain.
     */
    private boolean scheduled;

    /**
     * Default constructor.
     *
     * <p/>
     *
     * The default fixed delay for scheduled executed is 1 second and is defined
     * as {@link #THROTTLE_MILLIS}.
     *
     * @param handler a handler on a thread on which to run the tasks
     */
    public TinyScheduler(@NonNull final Handler handler) {
        this(handler, THROTTLE_MILLIS);
    }

    /**
     * Constructor.
     *
     * @param handler a handler on a thread on which to run the tasks
     * @param throttleMillis fixed delay in milliseconds between executions
     */
    public TinyScheduler(@NonNull final Handler handler, final long throttleMillis) {
        this.handler = handler;
        this.throttleMillis = throttleMillis;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before the callback so that the schedule() call below can post the next
                // run. The delay counts from the end of doStuff: a 200 ms callback with a 1000 ms
                // delay gives runs about 1200 ms apart.
                scheduled = false;

                if (listener != null) {
                    listener.doStuff();
                }

                schedule();
            }
        };
    }

    private void schedule() {
        if (scheduled) {
            return;
        }
        // postDelayed returns false if the looper is exiting. The flag then stays false and no
        // further runs happen.
        scheduled = handler.postDelayed(runnable, throttleMillis);
    }

    /**
     * Call this method to explicitly destroy internal resources.
     */
    public void destroy() {
        stop();
        listener = null;
    }

    /**
     * Sets the listener of this instance. To be used in order to receive a callback during
     * scheduled execution.
     *
     * @param listener the listener to listen for scheduled events
     */
    public void setListener(@Nullable final Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the scheduled execution.
     */
    public void start() {
        // The first run comes after one full delay, not immediately.
        schedule();
    }

    /**
     * Stops the scheduled execution.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
        scheduled = false;
    }
}
