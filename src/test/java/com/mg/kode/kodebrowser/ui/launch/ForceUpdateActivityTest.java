/*
 * Serves a remote configuration whose minimum version code is one above the app's own, then
 * launches the splash as the launcher would. It follows the route to the update screen, and from
 * that screen's button to a view intent for the store URL. The configuration URL reaches the app
 * through a system property. tearDown clears that property and empties the remote config so that
 * later tests see the default settings.
 */
package com.mg.kode.kodebrowser.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The remote configuration asks for a newer version than this one: the launch routes to the update
 * screen, whose only way on is the app in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(KodeApplication.CONFIG_URL_PROPERTY);
        RemoteConfigManager.getInstance().setValues(new JSONObject());
    }

    @Test
    public void aNewerMinimumVersionRoutesTheLaunchToTheUpdateInTheStore() throws Exception {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        // The versionCode of the installed package. The server asks for version + 1, so the app is
        // one version short whatever its real number is.
        long version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        HttpServer configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        configServer.createContext("/config", exchange -> {
            // The body is built on each request from the version read above. For example, version
            // 12 gives {"minimumVersionCode": 13}.
            byte[] body = ("{\"minimumVersionCode\": " + (version + 1) + "}").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, which is then written in
            // full before the exchange is closed.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        configServer.start();
        // This is set before the splash is created, because the splash fetches the config while it
        // is being created.
        System.setProperty(KodeApplication.CONFIG_URL_PROPERTY, "http://127.0.0.1:" + configServer.getAddress().getPort() + "/config");

        // what Android does for the app's own bound service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        // Android destroys an activity that finishes in onCreate without starting it.
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launcher).create();
        // The server is stopped right after create(), which shows that the config was already
        // fetched during onCreate.
        configServer.stop(0);
        assertTrue(splash.get().isFinishing());
        // the launch's answer, already queued, comes before Android destroys the splash
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The update screen's intent is taken from the splash and reused below to start the update
        // activity with the same extras.
        Intent update = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        // A null here means the splash started exactly one activity.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // The splash is destroyed only after the queued routing has run, matching what Android
        // does to an activity that finished in onCreate.
        splash.destroy();

        ForceUpdateActivity activity = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        activity.findViewById(R.id.tv_force_update).performClick();
        // Idles the main looper so that the click's posted work runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.URL_KODE, store.getDataString());
    }
}
