package com.mg.kode.kodebrowser;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.startPicasso;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.nativead.NativeAdView;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.launch.LaunchActivity;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import adserver.StandInAdServer;

/**
 * The app's ads come from the ad server that its setting names, here the SDK's stand-in;
 * a premium user gets none. The remote configuration, served from a local server, names the hosts
 * that get the banner and lets the interstitial show each time the app comes to the foreground.
 * The app knows it is in the background when none of its screens is started, so the test stops
 * each screen it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class AdsTest {
    /**
     * Static because both servers are started once for the class and shared by its tests.
     */
    private static StandInAdServer server;
    private static HttpServer configServer;
    private final KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        server = StandInAdServer.start();
        // Set before any test runs, so each test's application finds the setting when it is
        // created.
        System.setProperty(KodeApplication.AD_SERVER_URL_PROPERTY, server.getBaseUrl());
        // Port 0 lets the system pick a free port. The URL below uses the port actually bound.
        configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        configServer.createContext("/config", exchange -> {
            // example.com is the host that gets the banner. A grace period of 0 lets the
            // interstitial show on every return to the foreground.
            byte[] config = "{\"whiteList\": \"example.com\", \"onForegroundInterstitialGracePeriodInSeconds\": 0}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        configServer.start();
        System.setProperty(KodeApplication.CONFIG_URL_PROPERTY,
                "http://127.0.0.1:" + configServer.getAddress().getPort() + "/config");
    }

    @AfterClass
    public static void stopServers() {
        // The properties and the remote config values are cleared so later test classes in the
        // same JVM do not inherit them.
        System.clearProperty(KodeApplication.AD_SERVER_URL_PROPERTY);
        System.clearProperty(KodeApplication.CONFIG_URL_PROPERTY);
        RemoteConfigManager.getInstance().setValues(new JSONObject());
        configServer.stop(0);
        server.stop();
    }

    @After
    public void tearDown() {
        // Reset so a premium purchase cannot carry over into another test.
        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
    }

    /**
     * The ad server has answered the interstitial's SHOW_AD request, and the SDK's loader thread
     * that asked for it has handed the answer to the main thread (it waits for its next load).
     */
    private boolean interstitialAnswered() {
        for (StandInAdServer.Received request : server.received("/ad/" + app.getString(R.string.ad_unit_interstitial))) {
            if (request.status == 200 && request.body.contains("mediationToken")) {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    // The loader thread not yet WAITING means it is still handing the answer over.
                    // Returning false keeps the caller looping.
                    if (thread.getName().equals("Belbelix_Loader_ServerAd") && thread.getState() != Thread.State.WAITING) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The interstitials started since the last call.
     */
    private static int interstitials(HomeScreen home) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so a call counts only the starts
        // since the previous call. Other started screens are read off too.
        for (Intent next; (next = shadowOf(home.activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(MraidActivity.class.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The app's start up to its home screen (consent and onboarding done before) and the first
     * tab's quick launch page, a page on a host that gets the banner, the app going to the
     * background and back, then the media viewer. Returns the ads shown.
     */
    private List<String> useTheApp(boolean waitForTheAds) throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        // commit() writes synchronously, so the launch screen already sees consent and onboarding
        // as done.
        app.getApplicationComponent().getApplicationPreferences().edit()
                .putBoolean(app.getString(R.string.preference_key_is_gdpr_shown), true)
                .putBoolean(app.getString(R.string.preference_key_is_onboarding_shown), true).commit();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class)).setup();
        // For the premium run nothing arrives, and waitUntil fails after 20 s. So the waits happen
        // only when ads are expected.
        if (waitForTheAds) {
            waitUntil(this::interstitialAnswered);
            // The answer handed to the main thread is run now, before the home screen starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        HomeScreen home = HomeScreen.start();
        // The launch screen is stopped only after home has started, so at no moment is no screen
        // started. The app therefore never counts as gone to the background.
        launch.pause().stop().destroy();
        if (interstitials(home) == 1) {
            shown.add("interstitial");
        }
        // the new tab's blank page, as the web view reports it, shows the quick launch page
        home.pageLoaded("about:blank", "");
        ViewGroup homeAds = home.activity.findViewById(R.id.home_ads_container);
        if (waitForTheAds) {
            waitUntil(() -> homeAds.getChildCount() == 1);
        }
        if (homeAds.getChildCount() == 1 && homeAds.getChildAt(0) instanceof NativeAdView) {
            shown.add("native on the quick launch page");
        }
        home.search("https://example.com/");
        home.pageLoaded("https://example.com/", "Example Domain");
        if (home.activity.findViewById(R.id.container_banner).getVisibility() == View.VISIBLE) {
            shown.add("banner");
        }

        // With home stopped, no screen is started and the app is in the background. The restart
        // brings it to the foreground, where the interstitial may show again.
        home.controller.pause().stop();
        home.controller.restart().resume();
        if (interstitials(home) == 1) {
            shown.add("interstitial in the foreground");
        }

        // The media viewer loads the photo through Picasso.
        startPicasso();
        // A 300-byte file dated 1000 ms after the epoch.
        File photo = new File(addFinished("photo.jpg", "image/jpeg", 300, 1000).getFilePath());
        MediaViewerActivity.startActivity(home.activity, 0, Collections.singletonList(Uri.fromFile(photo)), "photo");
        ActivityController<MediaViewerActivity> viewer = Robolectric.buildActivity(MediaViewerActivity.class,
                shadowOf(home.activity).getNextStartedActivity()).setup();
        ViewGroup viewerAds = viewer.get().findViewById(R.id.container_ad);
        if (waitForTheAds) {
            waitUntil(() -> viewerAds.getChildCount() == 1);
        }
        if (viewerAds.getChildCount() == 1 && viewerAds.getChildAt(0) instanceof NativeAdView) {
            shown.add("native in the media viewer");
        }
        // Every screen is stopped again, so a second call starts from the same state.
        viewer.pause().stop().destroy();
        home.stop();
        return shown;
    }

    @Test
    public void aPremiumUserGetsNoAdAndAFreeUserGetsThemFromTheAdServer() throws Exception {
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(
                new Purchase(KodeUserManager.SKU_PREMIUM, BillingClient.SkuType.SUBS)));
        // A premium user not only sees no ad; the ad server gets no request at all.
        assertEquals(Collections.emptyList(), useTheApp(false));
        assertTrue(server.received("/").isEmpty());

        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
        // The list follows the order in which useTheApp checks each place.
        assertEquals("[interstitial, native on the quick launch page, banner, interstitial in the foreground, "
                + "native in the media viewer]", useTheApp(true).toString());
    }
}
