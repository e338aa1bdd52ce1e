/*
 * Runs each Loadable on one named worker thread through a single-thread executor, so loads run one
 * at a time in the order startLoading queued them. Each outcome goes to its Callback through a
 * Handler on the main looper. current and released are volatile because release may run on a
 * different thread from the loads.
 */
package com.belbelix.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs {@link Loadable}s one after another on its own thread and tells each one's
 * {@link Callback} on the UI thread. After {@link #release()} nothing more is told.
 */
public class Loader {

    @NonNull
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    private final ExecutorService executor;
    /**
     * The load in progress, kept so release can cancel it; null between loads.
     */
    @Nullable
    private volatile Loadable current;
    private volatile boolean released;

    public Loader(@NonNull final String threadName) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, threadName);
            }
        });
    }

    @UiThread
    public void startLoading(@NonNull final Loadable loadable, @NonNull final Callback callback) {
        // After release, a new load is dropped without any callback.
        if (released) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(loadable, callback);
            }
        });
    }

    /**
     * Cancels the current load and stops the thread.
     */
    public void release() {
        released = true;
        final Loadable loadable = current;
        if (loadable != null) {
            loadable.cancelLoad();
        }
        // shutdownNow drops the queued loads and interrupts the running one; the dropped loads are
        // never told anything.
        executor.shutdownNow();
    }

    @WorkerThread
    private void load(@NonNull final Loadable loadable, @NonNull final Callback callback) {
        IOException error = null;
        current = loadable;
        try {
            if (!loadable.isLoadCanceled()) {
                loadable.load();
            }
        } catch (IOException e) {
            error = e;
        } catch (InterruptedException e) {
            // An interrupt is turned into a cancel, so the outcome reported is onLoadCanceled
            // rather than an error.
            loadable.cancelLoad();
        } catch (RuntimeException e) {
            // Wrapping the failure sends a runtime exception inside load to onLoadError, instead
            // of letting it escape the executor task with no callback.
            error = new IOException("Unexpected failure", e);
        } finally {
            current = null;
        }
        final IOException loadError = error;
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the outcome is delivered, so a release between
                // the load and this moment still silences the callback.
                if (released) {
                    return;
                }
                // Cancel is checked first, so a load canceled while running is reported as
                // canceled even if it then finished or failed.
                if (loadable.isLoadCanceled()) {
                    callback.onLoadCanceled(loadable);
                } else if (loadError != null) {
                    callback.onLoadError(loadable, loadError);
                } else {
                    callback.onLoadCompleted(loadable);
                }
            }
        });
    }

    /**
     * Something to load off the UI thread.
     */
    public interface Loadable {

        void cancelLoad();

        boolean isLoadCanceled();

        @WorkerThread
        void load() throws IOException, InterruptedException;
    }

    /**
     * The outcome of a load, told on the UI thread.
     */
    public interface Callback {

        @UiThread
        void onLoadCompleted(@NonNull Loadable loadable);

        @UiThread
        void onLoadCanceled(@NonNull Loadable loadable);

        @UiThread
        void onLoadError(@NonNull Loadable loadable, @NonNull IOException exception);
    }
}
