package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The handler responsible to execute the network request.
 */
public final class RequestHandler extends Handler {

    /**
     * Held weakly so queued requests do not keep the context alive. Once it is cleared, messages
     * are dropped.
     */
    @NonNull
    private final WeakReference<Context> contextRef;

    @Nullable
    private OnCompleteListener listener;

    @NonNull
    private final HttpClient httpClient;

    /**
     * Constructs an instance of the {@link RequestHandler}
     * for the provided objects.
     *
     * @param context    The context that will be used under the hood.
     * @param looper     The looper the requests are handled on.
     * @param httpClient The concrete {@link HttpClient} that will perform the request.
     */
    public RequestHandler(@NonNull Context context, @NonNull Looper looper, @NonNull HttpClient httpClient) {
        super(looper);
        this.contextRef = new WeakReference<>(context);
        this.httpClient = httpClient;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {

        // Returns before the try, so the listener is not told about this message.
        Context context = contextRef.get();
        if (context == null) {
            Logger.error("Failed to send network request. Context reference is cleared");
            return;
        }

        boolean retry = false;
        Request request = null;
        try {
            request = (Request) msg.obj;

            // The early return still runs the finally block, so an empty message is reported as
            // complete.
            if (request == null) {
                return;
            }

            if (request.numFailures > 0) {
                Logger.debug(request.numFailures + " attempt to resend request");
            }

            request.execute(context, httpClient);

        } catch (ServerException e) {
            // A ServerException is an IOException the server gave: caught first, it is not retried.
            Logger.error(e.getMessage());
        } catch (IOException e) {

            Logger.error("Failed to send network request", e);

            final long offsetMillis = RetryStrategy.getOffsetMillis(request.numFailures);
            // Integer division in the log: 1500 ms shows as "1 seconds".
            Logger.debug("Next attempt will be in " + offsetMillis / 1000 + " seconds");

            // When recoverable, the failure count is raised before reposting so the next attempt
            // computes its own offset, and the same arg1 carries the log type to the final report.
            if (RetryStrategy.isRecoverable(offsetMillis)) {
                request.numFailures++;
                sendMessageDelayed(obtainMessage(msg.arg1, request), offsetMillis);
                retry = true;
            }
        } finally {
            // A rescheduled request reports completion only after its last attempt
            if (!retry && listener != null) {
                listener.onComplete(msg.arg1);
            }
        }
    }

    /**
     * Obtain a corresponding message for a request
     *
     * @param logType The type value passed back to the listener on completion.
     * @param request The {@link Request}.
     * @return A {@link Message} that contains the {@link Request} object.
     */
    public Message obtainMessage(int logType, @NonNull Request request) {
        Message message = obtainMessage();
        // arg1 holds the log type and is passed unchanged to onComplete.
        message.arg1 = logType;
        message.obj = request;

        return message;
    }

    /**
     * Set the listener that will get notified
     * each time a request is handled.
     *
     * @param listener The {@link RequestHandler.OnCompleteListener}
     *                 that will be notified.
     */
    public void setOnCompleteListener(@Nullable OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when the request is complete.
     */
    public interface OnCompleteListener {

        /**
         * Called when a request is completed.
         *
         * @param logType The type value the request's message was obtained with.
         */
        void onComplete(int logType);
    }
}
