package com.belbelix.sdk.network;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;

/**
 * A call to the ad server sent in the background and sent again after an IOException (see
 * {@link RequestHandler} and {@link RetryStrategy}). Requests are parcelable so that they hold
 * only plain values.
 */
public abstract class Request implements Parcelable {

    /**
     * One thread and one handler are shared by every request. They are guarded by the synchronized
     * obtainHandler.
     */
    @Nullable
    private static HandlerThread thread;
    @Nullable
    private static RequestHandler handler;
    @Nullable
    private static Context handlerContext;

    /**
     * Failed attempts so far.
     */
    int numFailures;

    /**
     * Sends the request now, on the calling thread.
     *
     * @throws ServerException when the server refuses it; other IOExceptions are retried.
     */
    public abstract void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException;

    /**
     * Queues the request on the SDK's request thread.
     */
    public void post(@NonNull Context context) {
        final RequestHandler requestHandler = obtainHandler(context.getApplicationContext());
        // The request travels as the message's obj.
        requestHandler.sendMessage(requestHandler.obtainMessage(0, this));
    }

    @NonNull
    private static synchronized RequestHandler obtainHandler(@NonNull Context applicationContext) {
        // A thread that has died or quit is replaced. Its handler is bound to the old looper, so
        // the handler is dropped too.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("Belbelix_Requests");
            thread.start();
            handler = null;
        }
        // A different application context gets a new handler with a new HttpClient.
        if (handler == null || handlerContext != applicationContext) {
            handler = new RequestHandler(applicationContext, thread.getLooper(), new HttpClient());
            handlerContext = applicationContext;
        }
        return handler;
    }
}
