/*
 * Adapts a GetAdCall to Loader.Loadable. load runs the call on the loader thread and keeps its
 * answer, which the UI-thread callback then reads through getResult.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;

/**
 * Runs a {@link GetAdCall} on a {@link Loader}.
 */
public class GetAdLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final GetAdCall call;
    /**
     * Volatile because cancelLoad and the loader thread's checks can run on different threads. The
     * flag does not stop a call that is already running.
     */
    private volatile boolean canceled;
    @Nullable
    private volatile MediationResponse result;

    public GetAdLoadable(@NonNull Context context, @NonNull GetAdCall call) {
        this.context = context;
        this.call = call;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @Override
    public void load() throws IOException {
        result = call.execute(context);
    }

    /**
     * @return the answer once loaded, else null.
     */
    @Nullable
    public MediationResponse getResult() {
        return result;
    }
}
