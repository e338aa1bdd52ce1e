/*
 * Keeps two static maps. LOADERS gives every dispatcher built with the same thread name the same
 * Loader, which is never released. WAITING holds, for each key, the callbacks waiting on the load
 * under way. The first enqueue for a key starts the load; later ones only add their callback, and
 * the outcome goes to all of them together.
 */
package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads on one thread per name, shared by all dispatchers of that name, and loads each key once
 * at a time: a load enqueued under a key already loading waits for that load's outcome instead.
 */
public class LoaderStaticThreadDispatcher {

    @NonNull
    private static final Map<String, Loader> LOADERS = new HashMap<>();
    /**
     * Keys are shared by all dispatchers whatever their thread name. This map is read and written
     * only on the UI thread, unlike LOADERS.
     */
    @NonNull
    private static final Map<String, List<Loader.Callback>> WAITING = new HashMap<>();

    @NonNull
    private final Loader loader;

    public LoaderStaticThreadDispatcher(@NonNull String threadName) {
        // Locked so that two dispatchers built at once on different threads still get one Loader
        // per name.
        synchronized (LOADERS) {
            Loader shared = LOADERS.get(threadName);
            if (shared == null) {
                shared = new Loader(threadName);
                LOADERS.put(threadName, shared);
            }
            loader = shared;
        }
    }

    @UiThread
    public void enqueue(@NonNull final String key, @NonNull Loader.Loadable loadable, @NonNull Loader.Callback callback) {
        List<Loader.Callback> callbacks = WAITING.get(key);
        if (callbacks != null) {
            // The loadable passed in here is never run; this callback later receives the first
            // caller's loadable.
            callbacks.add(callback);
            return;
        }
        callbacks = new ArrayList<>();
        callbacks.add(callback);
        WAITING.put(key, callbacks);
        loader.startLoading(loadable, new Loader.Callback() {
            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                for (Loader.Callback waiting : finish(key)) {
                    waiting.onLoadCompleted(loadable);
                }
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                for (Loader.Callback waiting : finish(key)) {
                    waiting.onLoadCanceled(loadable);
                }
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                for (Loader.Callback waiting : finish(key)) {
                    waiting.onLoadError(loadable, exception);
                }
            }
        });
    }

    @NonNull
    private static List<Loader.Callback> finish(@NonNull String key) {
        final List<Loader.Callback> callbacks = WAITING.remove(key);
        // Returns an empty list when the key has no entry, so the loop then calls nothing.
        return callbacks == null ? new ArrayList<Loader.Callback>() : callbacks;
    }
}
