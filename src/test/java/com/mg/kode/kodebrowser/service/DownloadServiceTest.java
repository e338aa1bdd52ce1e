/*
 * Drives DownloadService end to end against a local JDK HttpServer on a free port. The tests read
 * results from the file rows through FilesTestSupport and from the service's progress map. The
 * server answers HEAD with a length, claiming over 20 MB only for /film. It answers GET with the
 * body from the offset in any Range header. It can hold a response after firstPart bytes until
 * release is counted down, which is how tests catch a download midway. setUp turns the Wi-Fi-only
 * preference on before every test. Every wait polls through waitUntil.
 */
package com.mg.kode.kodebrowser.service;

import static com.mg.kode.kodebrowser.FilesTestSupport.addPartial;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.FileStatus;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Status;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link handed to the download service is downloaded by the download library from a
 * local server and recorded as a finished file. With the Wi-Fi-only setting on, a file over 20 MB
 * waits for Wi-Fi (the test's network is mobile) while a small one downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final byte[] body = "a small video, as the server sends it".getBytes();
    /**
     * Each request is logged as "METHOD path". Server threads add while the test thread reads,
     * hence the copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /** The server sends this many bytes of a new download, then waits for release. */
    private int firstPart = body.length;
    /**
     * One-shot: after countDown, later requests never wait.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // the film is over 20 MB
                long length = exchange.getRequestURI().getPath().equals("/film") ? 21 * 1024 * 1024 : body.length;
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
                // A length of -1 sends headers only, as HEAD requires.
                exchange.sendResponseHeaders(200, -1);
            } else {
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Expects an open-ended range such as "bytes=10-", whose digits alone give 10.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // A ranged request gets 206 and declares only the bytes left after from.
                exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Sends from the offset up to firstPart. With firstPart 10, a fresh GET sends
                    // bytes 0 to 9, and a resume at offset 10 sends nothing here.
                    out.write(body, from, Math.min(firstPart, body.length) - from);
                    out.flush();
                    if (firstPart < body.length) {
                        // Returns after release or 10 seconds, whichever comes first. Either way
                        // the rest is then written.
                        release.await(10, TimeUnit.SECONDS);
                    }
                    // The remainder after firstPart. For a resume from 10 this is the whole rest
                    // of the body.
                    out.write(body, Math.min(firstPart, body.length), body.length - Math.min(firstPart, body.length));
                } catch (IOException | InterruptedException e) {
                    // the client went away: the download was paused
                }
            }
            // Ends the exchange even when the client has gone.
            exchange.close();
        });
        server.start();
        // The preference is written through the app's own component, so the service reads the same
        // value.
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        app.getApplicationComponent().getApplicationPreferences().edit()
                .putBoolean(app.getString(R.string.preference_key_use_wifi), true).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * DownloadService.start only issues startService, which Robolectric records instead of
     * running. The intent is taken back and fed into a service built here, then created and
     * started with startId 1.
     */
    private DownloadService startDownload(String name) {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService.start(app, url(name), name);
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void downloadsTheFileAndRecordsIt() throws Exception {
        DownloadService service = startDownload("clip");

        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        KodeFile file = onIo(() -> database().kodeFileDao().getAllDownloaded()).get(0);
        assertEquals("clip", file.getName());
        assertEquals("video/mp4", file.getMimeType());
        assertEquals(body.length, file.getLength());
        assertTrue(file.getFilePath().endsWith("/clip.mp4"));
        assertArrayEquals(body, Files.readAllBytes(new File(file.getFilePath()).toPath()));
        assertEquals(FileStatus.COMPLETED, service.getCurrentProgress().get(file.getId()).getFileStatus());
    }

    /**
     * A download of the clip, paused once the server has sent its first 10 bytes.
     */
    private KodeFile pausedDownload(DownloadService service) {
        // Waits for the row, then for exactly firstPart bytes on disk, so the pause lands while
        // the server is holding.
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).size() == 1);
        KodeFile file = onIo(() -> database().kodeFileDao().getAllDownloading()).get(0);
        waitUntil(() -> new File(file.getFilePath()).length() == 10);
        // the start's progress, written on the rows' thread, lands before the pause's
        shadowOf(Looper.getMainLooper()).idle();
        // Blocking on an empty Completable on the single scheduler returns only after every task
        // queued there before it has run.
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();
        service.pauseDownload(file.getId());
        // The library's status must read PAUSED before the server lets go. Otherwise the held
        // response could finish the download.
        waitUntil(() -> service.getCurrentProgress().get(file.getId()).getDownload().getStatus() == Status.PAUSED);
        // Frees the held server thread. Its writes then fail against the closed connection, or go
        // nowhere.
        release.countDown();
        return file;
    }

    @Test
    public void pausesAndResumesADownload() throws Exception {
        // Set before the download starts so its first GET holds after 10 bytes.
        firstPart = 10;
        DownloadService service = startDownload("clip");
        KodeFile file = pausedDownload(service);

        // Starting by file id resumes the paused row. No URL or name is needed.
        service.start(file.getId(), null, null);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        assertArrayEquals(body, Files.readAllBytes(new File(file.getFilePath()).toPath()));
        // Three requests: the HEAD probe, the first GET and one ranged GET for the rest.
        assertEquals(3, requests.size());
    }

    @Test
    public void cancelsAPausedDownloadWithItsFile() throws Exception {
        firstPart = 10;
        DownloadService service = startDownload("clip");
        KodeFile file = pausedDownload(service);
        // the pause took the download off the pending count, so its cancel takes nothing more
        int pending = DownloadService.pendingDownloads.get();

        service.cancelDownload(file.getId());
        waitUntil(() -> !service.getCurrentProgress().containsKey(file.getId())
                && onIo(() -> database().kodeFileDao().getAllDownloading()).isEmpty());
        // The cancel also removes the partial file from disk.
        assertFalse(new File(file.getFilePath()).exists());
        assertEquals(pending, DownloadService.pendingDownloads.get());
    }

    @Test
    public void startsAgainADownloadTheLibraryHasLost() throws Exception {
        // A row with 5 of body.length bytes that the download library has no record of. It is
        // pointed at this server.
        KodeFile lost = addPartial("clip.mp4", "video/mp4", 5, body.length);
        lost.setUrl(url("clip"));
        onIo(() -> database().kodeFileDao().updateFile(lost));
        // Only created, with no start command, so start below is the sole trigger.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

        service.start(lost.getId(), null, null);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        KodeFile file = onIo(() -> database().kodeFileDao().getAllDownloaded()).get(0);
        // The finished file holds the whole body, whatever happened to the 5 bytes already there.
        assertArrayEquals(body, Files.readAllBytes(new File(file.getFilePath()).toPath()));
    }

    @Test
    public void aBigFileWaitsForWifiWhileASmallOneDownloads() throws Exception {
        // HEAD reports 21 MB, so with Wi-Fi only on the film must wait.
        DownloadService service = startDownload("film");
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).size() == 1);
        long filmId = onIo(() -> database().kodeFileDao().getAllDownloading()).get(0).getId();

        // The library takes the downloads in turn, and its events come in that order: once the
        // clip is done, the film has had its turn.
        DownloadService.start(RuntimeEnvironment.getApplication(), url("clip"), "clip");
        // A second command on the same service, with startId 2.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloaded()).size() == 1);
        assertEquals(FileStatus.PENDING, service.getCurrentProgress().get(filmId).getFileStatus());
        // No GET for the film was ever sent, so it did not start and then stop.
        assertFalse(requests.contains("GET /film"));
    }
}
