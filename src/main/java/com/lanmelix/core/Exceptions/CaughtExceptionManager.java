/*
 * Hands caught exceptions to one registered ICaughtExceptionHandler on a background HandlerThread,
 * so the handler runs off the caller's thread. setCaughtExceptionHandler must run first. Until
 * both the handler and the looper-bound Handler exist, handleException does nothing.
 */
package com.lanmelix.core.Exceptions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class CaughtExceptionManager {

    private static ICaughtExceptionHandler mHandler = null;

    private static Handler receiveEventsHandler = null;
    private static HandlerThread handlerThread = null;

    private static Handler.Callback receiveEventsHandlerCallback = new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                Throwable ex = (Throwable) msg.obj;
                // mHandler is read at delivery time, so a handler set after posting still receives
                // the queued exception.
                mHandler.handleException(ex);

                return true;
            }
            return false;
        }
    };

    public static synchronized void handleException(Throwable ex) {
        if (mHandler != null && receiveEventsHandler != null) {
            try {
                Message msg = Message.obtain();
                msg.obj = ex;
                receiveEventsHandler.sendMessage(msg);
            } catch (Throwable e) {
                Log.e("CoreUtils", "", e);
            }
        }
    }

    public static synchronized void setCaughtExceptionHandler(ICaughtExceptionHandler handler)
    {
        // The thread is started only on the first call; later calls just replace mHandler and
        // reuse it.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("Core Utils Caught Exception Handler Thread") {
                @Override
                protected final void onLooperPrepared() {
                    super.onLooperPrepared();
                    // The Handler exists only once the looper is ready, which happens
                    // asynchronously after start(), so exceptions reported before then fail the
                    // null check in handleException.
                    receiveEventsHandler = new Handler(handlerThread.getLooper(), receiveEventsHandlerCallback);
                }
            };
            handlerThread.start();
        }
        mHandler = handler;
    }
}
