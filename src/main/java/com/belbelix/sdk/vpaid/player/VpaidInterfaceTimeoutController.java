package com.belbelix.sdk.vpaid.player;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidBridgeCallbackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener;

/**
 * A {@link VpaidInterfaceTimeoutController} manages a timeout callback
 * submission depending on the incoming VPAID events.
 */
public class VpaidInterfaceTimeoutController implements VpaidAdStateChangeListener,
        VpaidBridgeCallbackListener,
        VpaidHandshakeResultListener {

    /**
     * An instance of a {@link TimeoutHandler}, used to submit a timeout callback.
     */
    @NonNull
    private final TimeoutHandler handler;

    /**
     * The time duration, which must be never exceeded.
     */
    private final long timeoutMillis;

    /**
     * {@link VpaidInterfaceTimeoutController} ctor.
     *
     * @param handler       a new timeout handler, used for messages submission
     * @param timeoutMillis a timeout interval
     */
    public VpaidInterfaceTimeoutController(@NonNull TimeoutHandler handler,
                                           long timeoutMillis) {
        this.handler = handler;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Subscribes to the VPAID events which controls the
     * message handling.
     *
     * @param javascriptInterface an instance of the
     *                            {@link VpaidJavascriptInterface}
     */
    public void subscribe(@NonNull VpaidJavascriptInterface javascriptInterface) {
        javascriptInterface.addBridgeCallbackListener(this);
        javascriptInterface.addAdStateChangeListener(this);
        javascriptInterface.addHandshakeResultListener(this);
    }

    /**
     * Starts a message handling.
     *
     * @param requestCode a request code to handle
     */
    public void start(int requestCode) {
        // A timeout of zero or less disables timeouts: no message is ever queued.
        if (timeoutMillis > 0) {
            // The message's what is the request code. The removeMessages calls below match that
            // code, so each event cancels only its own pending timeout.
            Message msg = handler.obtainMessage(requestCode);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    /**
     * Stops a message handling.
     */
    public void stop() {
        // A null token removes every pending message and callback of this handler, so all
        // outstanding timeouts are cancelled together.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets a new {@link TimeoutListener}.
     *
     * @param listener a new listener instance
     */
    public void setListener(@Nullable TimeoutListener listener) {
        handler.setListener(listener);
    }

    /**
     * Removes {@link ExpectedVpaidResponse#STARTED} message from the message queue
     */
    @Override
    public void onAdStarted(long adPosition, long videoAdDuration) {
        // Only the STARTED timeout is cancelled here. Any others stay queued.
        handler.removeMessages(ExpectedVpaidResponse.STARTED);
    }

    /**
     * Removes {@link ExpectedVpaidResponse#STOPPED} message from the message queue
     */
    @Override
    public void onAdStopped(long adPosition, long videoAdDuration) {
        handler.removeMessages(ExpectedVpaidResponse.STOPPED);
    }

    /**
     * Starts handling {@link ExpectedVpaidResponse#LINEAR_CHANGE} event while the
     * creative is linear. It stops handling it otherwise.
     */
    @Override
    public void onAdLinearChange(boolean isLinear) {
        if (isLinear) {
            // Each linear change queues another timeout. A later non-linear change removes all
            // LINEAR_CHANGE messages at once.
            start(ExpectedVpaidResponse.LINEAR_CHANGE);
        } else {
            handler.removeMessages(ExpectedVpaidResponse.LINEAR_CHANGE);
        }
    }

    /**
     * Loading answers initAd, so this cancels the LOADED timeout.
     */
    @Override
    public void onAdLoaded() {
        handler.removeMessages(ExpectedVpaidResponse.LOADED);
    }

    /**
     * Any handshake result, even a null name, counts as the answer.
     */
    @Override
    public void onHandshakeVersionResult(@Nullable String name) {
        handler.removeMessages(ExpectedVpaidResponse.HANDSHAKE);
    }

    @Override
    public void onWrapperReady() {
        handler.removeMessages(ExpectedVpaidResponse.READY);
    }

    /**
     * No timeout is tied to these events.
     */
    @Override
    public void onAdInited() { /* DOES NOTHING */ }

    @Override
    public void onAdUserClose(long adPosition, long videoAdDuration) { /* DOES NOTHING */ }

    @Override
    public void onAdSkipped(long adPosition, long videoAdDuration) { /* DOES NOTHING */ }
}
