package com.belbelix.sdk.interstitial;

import static com.belbelix.sdk.mraid.LoadingShadowWebView.idleUntil;
import static com.belbelix.sdk.mraid.LoadingShadowWebView.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.StandInAdServer;

/**
 * An interstitial from the stand-in ad server, shown in MraidActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class InterstitialAdTest {

    private StandInAdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        NetworkConfig.setBaseUrl(server.getBaseUrl());
        // Built fresh for each test, so started intents from one test never reach the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsShowsAndReportsImpressionClickAndClose() throws Exception {
        final InterstitialAd ad = InterstitialAdPool.load(activity, "unit-interstitial", new Callback());
        idleUntil("loaded", () -> events.contains("loaded"));
        assertTrue(ad.isReady());

        ad.showAd();
        // Robolectric only records the started intent, so the test takes it and builds
        // MraidActivity from it itself.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidActivity.class.getName(), intent.getComponent().getClassName());
        final Activity shown = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        // The impression is counted only once the MraidActivity is set up and the ad is opened.
        idleUntil("opened", () -> events.contains("opened"));
        assertEquals(1, server.await("/impression/unit-interstitial", 1, 5000).size());
        assertEquals(1, server.await("/pixel/impression", 1, 5000).size());

        final String landing = server.getBaseUrl() + "/landing/unit-interstitial";
        // The landing URL is encoded as the url parameter of the mraid open request.
        send(shown.getWindow().getDecorView(), "mraid://open?url=" + URLEncoder.encode(landing, "UTF-8"));
        // The open request starts an activity whose data is the decoded landing URL.
        assertEquals(landing, shadowOf(shown).getNextStartedActivity().getDataString());
        idleUntil("clicked", () -> events.contains("clicked"));
        assertEquals(1, server.await("/pixel/click", 1, 5000).size());

        // A close from the ad's page finishes MraidActivity and reports closed.
        send(shown.getWindow().getDecorView(), "mraid://close");
        assertTrue(shown.isFinishing());
        idleUntil("closed", () -> events.contains("closed"));
        // Once closed, the ad is not ready, so it cannot be shown again.
        assertFalse(ad.isReady());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events);
    }

    @Test
    public void failedLoadIsReportedToTheCallback() throws Exception {
        // Only the next request to this unit's ad path fails, which makes the load report ERROR.
        server.failNext("/ad/unit-down", 1);
        final InterstitialAd ad = InterstitialAdPool.load(activity, "unit-down", new Callback());
        // Waits for any event at all, so a stray "loaded" would still stop the wait and then fail
        // the list check.
        idleUntil("failed", () -> !events.isEmpty());
        assertEquals(Arrays.asList("failed ERROR"), events);
        assertFalse(ad.isReady());
    }

    /**
     * Records each callback as a plain name, and a failure together with its status.
     */
    private class Callback implements InterstitialAdCallback {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(InterstitialAd ad, ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened(InterstitialAd ad) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(InterstitialAd ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            events.add("closed");
        }
    }
}
