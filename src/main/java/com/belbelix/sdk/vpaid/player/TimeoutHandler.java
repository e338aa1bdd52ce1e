package com.belbelix.sdk.vpaid.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A {@link Handler} provides additional interface to submit
 * a VPAID timeout callback.
 */
public class TimeoutHandler extends Handler {

    @Nullable
    private TimeoutListener listener;

    /**
     * {@link TimeoutHandler} ctor.
     *
     * @param looper an {@link Looper} used to submit a message
     */
    public TimeoutHandler(@NonNull Looper looper) {
        // handleMessage runs on the thread of this looper, so the listener is called there.
        super(looper);
    }

    /**
     * Handles {@link Handler} messages.
     *
     * @param msg new message
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The listener is read when the message is delivered, so clearing it drops pending
        // timeouts without removing them. Unknown codes are ignored.
        if (listener != null && ExpectedVpaidResponse.Values.isKnownResponse(msg.what)) {
            listener.onTimeout(msg.what);
        }
    }

    /**
     * Sets a new instance of a {@link TimeoutListener}.
     *
     * @param listener a new listener
     */
    public void setListener(@Nullable TimeoutListener listener) {
        this.listener = listener;
    }
}
