/*
 * Schedules a single delayed onRefresh call on a Handler, posting it only when auto refresh is
 * enabled, the banner has been started and the controller is not stopped. Each of setEnabled,
 * start, resume and stop calls updateRefreshState, which acts only when the computed running state
 * differs from the stored one. A change to true posts a fresh RefreshRunnable, and a change to
 * false removes it. After firing, the runnable resets running to false, so each timer fires once.
 */
package com.belbelix.sdk.banner;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

class RefreshController {

    private static final int DEFAULT_REFRESH_MILLIS = 30000;

    @NonNull
    private final Handler handler;
    /**
     * -1 means unset; any value at or below 0 reads as 30000 ms.
     */
    private int refreshIntervalMillis = -1;
    private AtomicBoolean enabled;
    private boolean started;
    private boolean stopped;
    private AtomicBoolean running;
    @Nullable
    private volatile Listener listener;
    @Nullable
    private volatile Runnable runnable;

    RefreshController() {
        // Bound to the Looper of the constructing thread, which then runs every refresh.
        this.handler = new Handler();
        this.enabled = new AtomicBoolean(true);
        this.running = new AtomicBoolean(false);
    }

    private int getRefreshIntervalMillis() {
        return this.refreshIntervalMillis <= 0 ? DEFAULT_REFRESH_MILLIS : this.refreshIntervalMillis;
    }

    void setRefreshIntervalMillis(final int refreshIntervalMillis) {
        this.refreshIntervalMillis = refreshIntervalMillis;
    }

    synchronized void setListener(@Nullable final Listener listener) {
        this.listener = listener;
    }

    void setEnabled(final boolean enabled) {
        this.enabled.set(enabled);
        updateRefreshState();
    }

    boolean isEnabled() {
        return this.enabled.get();
    }

    @UiThread
    void start() {
        this.started = true;
        updateRefreshState();
    }

    @UiThread
    void resume() {
        this.stopped = false;
        updateRefreshState();
    }

    @UiThread
    void stop() {
        this.stopped = true;
        updateRefreshState();
    }

    void updateRefreshState() {
        // Changing only the interval while running does not reschedule; the new value applies to
        // the next post.
        final boolean running = this.enabled.get() && this.started && !this.stopped && getRefreshIntervalMillis() > 0;

        synchronized (this) {
            if (running != this.running.get()) {
                this.running.set(running);
                if (running) {
                    this.handler.removeCallbacks(this.runnable);
                    // The runnable captures the listener now, so a later setListener does not
                    // affect a refresh that is already posted.
                    this.runnable = new RefreshRunnable(this.listener);
                    this.handler.postDelayed(this.runnable, getRefreshIntervalMillis());

                    Logger.debug("Auto refresh for banner is enabled: " + getRefreshIntervalMillis() + "ms");
                } else {
                    this.handler.removeCallbacks(this.runnable);

                    Logger.warn("Auto refresh for banner is disabled");
                }
            }
        }
    }

    interface Listener {

        void onRefresh();
    }

    private final class RefreshRunnable implements Runnable {

        @Nullable
        private final Listener listener;

        private RefreshRunnable(@Nullable final Listener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            handler.removeCallbacks(this);

            if (running.get()) {
                if (this.listener != null) {
                    this.listener.onRefresh();
                }

                // Reset after the listener returns; a later start, resume or state update then
                // sees a change and posts the next refresh.
                running.set(false);
            }
        }
    }
}
