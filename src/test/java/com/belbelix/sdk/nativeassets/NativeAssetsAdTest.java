/*
 * Loads a native assets ad for one unit through NativeAssetsAdPool from StandInAdServer and
 * follows it from the loaded assets to the impression and the click. The anonymous callback stores
 * the assets and appends each callback's name to events, and the test reads those by index to
 * check the order loaded, opened, clicked. The window is marked visible and the main looper clock
 * is moved forward so that the registered card can count as shown. The click then sends a pixel
 * request and starts an activity for the landing URL.
 */
package com.belbelix.sdk.nativeassets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewRootImpl;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.StandInAdServer;

/**
 * A native assets ad from the stand-in ad server: its assets handed to the app, then the views the
 * app registered counting the impression and the click.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAssetsAdTest {

    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private NativeAssets assets;

    private final NativeAssetsAdCallback callback = new NativeAssetsAdCallback() {
        @Override
        public void onAdLoaded(NativeAssetsAd ad, NativeAssets nativeAssets) {
            assets = nativeAssets;
            events.add("loaded");
        }

        @Override
        public void onAdFailed(NativeAssetsAd ad, ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened(NativeAssetsAd ad) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(NativeAssetsAd ad) {
            events.add("clicked");
        }
    };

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
    public void loadsAssetsThenRegisteredViewsCountImpressionAndClick() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's window manager never tells the window that it is visible
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        final NativeAssetsAd ad = NativeAssetsAdPool.load(activity, "assets-unit", callback);
        // Waits for the first callback. A failed load would put "failed" plus its status at index
        // 0 and fail the next assertion.
        idleUntil(1);
        assertEquals("loaded", events.get(0));
        assertEquals("Ad assets-unit", assets.title);
        assertEquals("Open", assets.callToAction);
        // The icon comes with a drawable already set and a width of 64 pixels; the image is 320
        // pixels wide.
        assertNotNull(assets.icon.drawable);
        assertEquals(64, assets.icon.sizePixels.width);
        assertEquals(320, assets.image.sizePixels.width);
        assertEquals(5.0, assets.starRating.scale, 0);

        final Button cta = new Button(activity);
        cta.setText(assets.callToAction);
        final FrameLayout card = new FrameLayout(activity);
        card.addView(cta, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(card);
        // The whole card counts for the impression, while only the button counts for clicks.
        ad.registerViewForImpression(card);
        ad.registerViewsForClick(Collections.singletonList(cta));
        // shown for the ad unit's minimum visible time (1 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1500 ms is past the 1 s minimum, so "opened" has been called by now. The impression
        // request reaches the server off the main thread, so the test waits up to 5000 ms for it.
        assertEquals("opened", events.get(1));
        assertEquals(1, server.await("/impression/assets-unit", 1, 5000).size());

        cta.performClick();
        assertEquals("clicked", events.get(2));
        // One click both calls the callback and sends a request to the click pixel path.
        assertEquals(1, server.await("/pixel/click", 1, 5000).size());
        final Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The landing page opens as an activity intent whose data is the server's landing URL for
        // the unit.
        assertEquals(server.getBaseUrl() + "/landing/assets-unit", landing.getDataString());

        // seen, so the next load makes a new ad
        assertTrue(NativeAssetsAdPool.load(activity, "assets-unit", callback) != ad);
    }

    /**
     * Idles the main looper every 5 ms for up to 5 s until count events have arrived. It then
     * asserts exactly count, so an extra callback also fails.
     */
    private void idleUntil(int count) throws InterruptedException {
        // 5000000000 ns is 5 s.
        final long end = System.nanoTime() + 5000000000L;
        while (events.size() < count && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(count, events.size());
    }
}
