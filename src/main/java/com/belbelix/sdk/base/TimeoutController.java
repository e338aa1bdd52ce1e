/*
 * Runs a one-shot timeout on an Android Handler: scheduleTimeout posts this runnable, run notifies
 * the Listener, and cancel removes any pending post. The timedOut flag means each schedule gives
 * at most one onTimeout call, even if more than one post is queued.
 */
package com.belbelix.sdk.base;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

class TimeoutController implements Runnable {

    @NonNull
    private final Handler handler;
    @NonNull
    private final Listener listener;
    @VisibleForTesting
    boolean timedOut;

    TimeoutController(@NonNull Handler handler, @NonNull Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    void cancel() {
        handler.removeCallbacks(this);
    }

    void scheduleTimeout(long delayMillis) {
        // A delay of zero or less schedules nothing and leaves timedOut as it was.
        if (delayMillis > 0) {
            timedOut = false;
            handler.postDelayed(this, delayMillis);
        }
    }

    @Override
    public void run() {
        // Removes any other queued copies of this runnable first. If more than one was queued, the
        // timedOut check stops a second notification.
        cancel();
        if (!timedOut) {
            timedOut = true;
            listener.onTimeout();
        }
    }

    interface Listener {
        void onTimeout();
    }
}
