package com.mg.kode.kodebrowser.ui.download.details;

import static com.mg.kode.kodebrowser.FilesTestSupport.bindDownloadService;
import static com.mg.kode.kodebrowser.FilesTestSupport.database;
import static com.mg.kode.kodebrowser.FilesTestSupport.onIo;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download that the service starts opens its details page on the browser (the service's
 * local broadcast), which shows it under way and cancels it. A page whose download is done leaves
 * the next page to follow its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemDetailsActivityTest {

    @Test
    public void aNewDownloadOpensItsDetailsWhichShowAndCancelIt() throws Exception {
        // a server that sends the first 50 of 200 bytes, then holds the rest: the clip's until
        // clipDone, the film's until release
        CountDownLatch clipDone = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes a free port. It is read back for the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // HEAD gives only the length: -1 sends no body.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", "200");
                exchange.sendResponseHeaders(200, -1);
            } else {
                // GET promises 200 bytes and sends 50. Then /clip waits on clipDone and any other
                // path waits on release, each for up to 10 seconds.
                exchange.sendResponseHeaders(200, 200);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[50]);
                    out.flush();
                    (exchange.getRequestURI().getPath().equals("/clip") ? clipDone : release).await(10, TimeUnit.SECONDS);
                    out.write(new byte[150]);
                } catch (Exception e) {
                    // the client went away: the download was cancelled
                }
            }
            // Reached after a write failure too, so every exchange is closed.
            exchange.close();
        });
        server.start();
        HomeScreen home = HomeScreen.start();
        DownloadService service = bindDownloadService();

        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the clip's page stops following the progress once the clip is done; the film's page
        // follows it still
        DownloadItemDetailsActivity clip = openDetails(home, service, base + "/clip", "clip");
        TextView clipStatus = clip.findViewById(R.id.label_status);
        waitUntil(() -> clip.getString(R.string.downloading).equals(clipStatus.getText().toString()));
        clipDone.countDown();
        waitUntil(() -> clip.getString(R.string.download_completed).equals(clipStatus.getText().toString()));
        DownloadItemDetailsActivity activity = openDetails(home, service, base + "/film", "film");

        TextView status = activity.findViewById(R.id.label_status);
        waitUntil(() -> activity.getString(R.string.downloading).equals(status.getText().toString()));
        assertEquals("film", ((TextView) activity.findViewById(R.id.label_name)).getText().toString());
        assertEquals(activity.getString(R.string.pause),
                ((TextView) activity.findViewById(R.id.button_pause_resume)).getText().toString());

        activity.findViewById(R.id.button_cancel).performClick();
        waitUntil(activity::isFinishing);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).isEmpty());
        // The film's handler leaves its wait before the server stops, rather than holding on for
        // 10 seconds.
        release.countDown();
        server.stop(0);
        home.stop();
    }

    /**
     * Starts a download of url through the service and opens the details page that it opens.
     */
    private static DownloadItemDetailsActivity openDetails(HomeScreen home, DownloadService service, String url,
            String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts are dropped, so the next started service below is the one from this call.
        shadowOf(app).clearStartedServices();
        DownloadService.start(app, url, name);
        // The started intent is handed to the bound service by hand. The shadow application only
        // records the start.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // An array, because the lambda cannot assign a local.
        Intent[] started = new Intent[1];
        // The details page is started from the home activity. This waits until that start is
        // recorded.
        waitUntil(() -> (started[0] = shadowOf(home.activity).getNextStartedActivity()) != null);
        assertEquals(DownloadItemDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(DownloadItemDetailsActivity.class, started[0]).setup().get();
    }
}
