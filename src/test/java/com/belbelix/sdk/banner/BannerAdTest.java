package com.belbelix.sdk.banner;

import static com.belbelix.sdk.mraid.LoadingShadowWebView.find;
import static com.belbelix.sdk.mraid.LoadingShadowWebView.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.FrameLayout;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.StandInAdServer;

/**
 * A banner from the stand-in ad server in a visible container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class BannerAdTest {

    private StandInAdServer server;
    /**
     * Filled by Callback on the main looper and read by the assertions, so its order is the order
     * the callbacks fired.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        NetworkConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsItsImpressionOnceVisibleAndRefreshesOnTheServersInterval() throws Exception {
        // Set before the load so that the ad response carries a 20 second interval; the test then
        // advances the clock by 19 and then 1 second to land exactly on it.
        server.refreshIntervalSeconds = 20;
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        // The container is 320 by 50, the same as the BannerSize passed to the load.
        activity.setContentView(container, new FrameLayout.LayoutParams(320, 50));
        // the window manager shows the window (Robolectric leaves it hidden)
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);

        // loaded while its container is hidden, it counts no impression until the container shows
        container.setVisibility(View.INVISIBLE);
        // The container is already INVISIBLE here, so the loaded ad starts out unseen.
        final BannerAd banner = BannerAdPool.load(activity, container, "unit-banner", new BannerSize(320, 50),
                new Callback());
        idleUntil("loaded", () -> events.contains("loaded"));
        // Gives an early impression a simulated second of main looper time, so the zero count
        // below means it was held back and not merely slow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.received("/impression").size());
        container.setVisibility(View.VISIBLE);
        idleUntil("opened", () -> events.contains("opened"));
        // Keeps the first ad's view, so that after the refresh the test can prove the view was
        // replaced.
        final View first = find(container);
        assertEquals(1, server.await("/impression/unit-banner", 1, 5000).size());
        assertEquals(Arrays.asList("loaded", "opened"), events);

        // nothing before the interval ends, then a new ad in the same container
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // Still the initial load's two ad requests after 19 seconds, so the refresh has not
        // started yet.
        assertEquals(2, server.received("/ad/unit-banner").size());
        // The twentieth second ends the interval and starts the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for both of the refresh's callbacks, which brings the list to four entries.
        idleUntil("refreshed", () -> events.size() == 4);
        // visible at once, the new ad counts its impression as it loads
        assertEquals(Arrays.asList("loaded", "opened", "opened", "loaded"), events);
        // The refresh made two more ad requests, the same as the first load, so the count is 2 + 2
        // = 4.
        assertEquals(4, server.received("/ad/unit-banner").size());
        assertEquals(2, server.await("/impression/unit-banner", 2, 5000).size());
        // Exactly one child means the new ad took the old one's place and was not added beside it.
        assertEquals(1, container.getChildCount());
        assertNotSame(first, find(container));
        // A refresh leaves auto refresh switched on for the next interval.
        assertTrue(banner.isAutoRefreshEnabled());
    }

    /**
     * Records each callback as a plain name; a failure also records its status, so an unexpected
     * failure shows up in the list comparisons.
     */
    private class Callback implements BannerAdCallback {
        @Override
        public void onAdLoaded(BannerAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(BannerAd ad, ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened(BannerAd ad) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(BannerAd ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(BannerAd ad) {
            events.add("closed");
        }
    }
}
