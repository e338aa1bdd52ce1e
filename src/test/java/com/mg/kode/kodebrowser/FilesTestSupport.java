package com.mg.kode.kodebrowser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.util.Util;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.utils.FileUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Downloaded files for the download and media tests, and the waits on the app's background work.
 */
public final class FilesTestSupport {

    private FilesTestSupport() {
    }

    /**
     * Picasso.get() takes its context from its provider, which the host does not start itself.
     */
    public static void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * The screens reach the download service through the app's download interactor, which binds
     * it; the host binds it to this instance.
     */
    public static DownloadService bindDownloadService() {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        // Only create() runs; the binder is taken from onBind directly below.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
        // The binder is registered first, so the interactor's bind gets this instance.
        app.getApplicationComponent().getDownloadInteractor().bindService();
        return service;
    }

    /**
     * A download that has got size of its length bytes and waits to be resumed.
     */
    public static KodeFile addPartial(String name, String mimeType, int size, int length) throws IOException {
        // Made as a finished file first, then turned into a partial one. For example, size 300
        // with length 1000 leaves 300 bytes on disk of 1000, so 700 remain.
        KodeFile kodeFile = addFinished(name, mimeType, size, 0);
        kodeFile.setDownloaded(false);
        kodeFile.setLength(length);
        // Database calls go through onIo, like every other database call here.
        onIo(() -> database().kodeFileDao().updateFile(kodeFile));
        return kodeFile;
    }

    public static KodeDatabase database() {
        return ((KodeApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().getKodeDatabase();
    }

    /**
     * A finished download: a file of size bytes in the download folder and its row.
     */
    public static KodeFile addFinished(String name, String mimeType, int size, long date) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(FileUtils.getDownloadDirectory(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // size zero bytes are written, so the file on disk matches the size recorded below.
            out.write(new byte[size]);
        }
        KodeFile kodeFile = new KodeFile("http://127.0.0.1/" + name, name, mimeType, file.getPath());
        kodeFile.setDownloaded(true);
        kodeFile.setLength(size);
        // sizeReady equal to length marks every byte as received.
        kodeFile.setSizeReady(size);
        kodeFile.setDate(new Date(date));
        // The id from the insert is kept so that later updateFile calls match this row.
        kodeFile.setId(onIo(() -> database().kodeFileDao().insertFile(kodeFile)));
        return kodeFile;
    }

    /**
     * The first view of the given type in the tree under root, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first; then the children, depth first in child order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the player open the file: a video of durationMs, as the player asks for it (with the
     * app's user agent).
     */
    public static void playable(KodeFile video, int durationMs) {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow player looks media info up by data source and headers. The User-Agent must
        // match what the player sends, or the file is not found.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(video.getFilePath())),
                Collections.singletonMap("User-Agent", userAgent)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    public static <T> T onIo(Callable<T> callable) {
        // Runs the work on the io scheduler and blocks the calling thread for its result. An
        // exception from the callable fails the caller.
        return Single.fromCallable(callable).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Runs the main looper, its clock going on with the real one, until condition holds (20 s at
     * most).
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is on the real clock. Each round moves the looper 10 ms and sleeps 10 ms of
        // real time, so background threads make progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the background work started so far on the one io thread that the test set, then the
     * main thread's work.
     */
    public static void settle() {
        // With a single io thread, this empty task runs only after everything queued before it.
        // Waiting for it therefore waits for them all.
        Completable.complete().subscribeOn(Schedulers.io()).blockingAwait();
        // Then the main-thread work that the background tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
