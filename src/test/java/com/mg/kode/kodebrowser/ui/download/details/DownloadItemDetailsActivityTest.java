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
 * Job 13: a download that the service starts opens its details page on the browser (the service's
 * local broadcast), which shows it under way and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemDetailsActivityTest {

    @Test
    public void aNewDownloadOpensItsDetailsWhichShowAndCancelIt() throws Exception {
        // a server that sends the first 50 of 200 bytes, then holds the rest
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", "200");
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, 200);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[50]);
                    out.flush();
                    release.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // the client went away: the download was cancelled
                }
            }
            exchange.close();
        });
        server.start();
        HomeScreen home = HomeScreen.start();
        DownloadService service = bindDownloadService();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        DownloadService.start(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/film", "film");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(home.activity).getNextStartedActivity()) != null);
        assertEquals(DownloadItemDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        DownloadItemDetailsActivity activity = Robolectric.buildActivity(DownloadItemDetailsActivity.class, started[0])
                .setup().get();

        TextView status = activity.findViewById(R.id.label_status);
        waitUntil(() -> activity.getString(R.string.downloading).equals(status.getText().toString()));
        assertEquals("film", ((TextView) activity.findViewById(R.id.label_name)).getText().toString());
        assertEquals(activity.getString(R.string.pause),
                ((TextView) activity.findViewById(R.id.button_pause_resume)).getText().toString());

        activity.findViewById(R.id.button_cancel).performClick();
        waitUntil(activity::isFinishing);
        waitUntil(() -> onIo(() -> database().kodeFileDao().getAllDownloading()).isEmpty());
        release.countDown();
        server.stop(0);
        home.stop();
    }
}
