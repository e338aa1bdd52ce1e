/*
 * Wraps one Loader and records each Loadable in pending, from enqueue until its outcome arrives,
 * so cancel can flag all of them. Each wrapping callback removes its loadable before passing the
 * outcome on to the caller's callback.
 */
package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link Loader} whose queued loads can all be canceled at once.
 */
public class LoaderSingleThreadDispatcher {

    @NonNull
    private final Loader loader;
    /**
     * Touched only on the UI thread, from enqueue, cancel and the Loader's main-thread callbacks,
     * so it is not synchronized. A loadable enqueued twice is held once.
     */
    @NonNull
    private final Set<Loader.Loadable> pending = new HashSet<>();

    public LoaderSingleThreadDispatcher(@NonNull String threadName) {
        loader = new Loader(threadName);
    }

    @UiThread
    public void enqueue(@NonNull Loader.Loadable loadable, @NonNull final Loader.Callback callback) {
        pending.add(loadable);
        loader.startLoading(loadable, new Loader.Callback() {
            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                pending.remove(loadable);
                callback.onLoadCompleted(loadable);
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                pending.remove(loadable);
                callback.onLoadCanceled(loadable);
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                pending.remove(loadable);
                callback.onLoadError(loadable, exception);
            }
        });
    }

    /**
     * Cancels every queued or running load; each is told onLoadCanceled.
     */
    @UiThread
    public void cancel() {
        // No callback can remove entries from pending during this loop, since the callbacks also
        // run on the UI thread.
        for (Loader.Loadable loadable : pending) {
            loadable.cancelLoad();
        }
    }
}
