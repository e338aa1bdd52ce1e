/*
 * Runs native ads through NativeAdPool against a test ad server whose base URL replaces the SDK's
 * network base URL before each test. Each NativeAdCallback event is appended to one shared list,
 * so a test can wait for an event with idleUntil and also check the whole order of events at the
 * end. Tests load an ad unit, wait for it to load or fail, render it, and then check the views,
 * the requests the server received and the activities started.
 */
package com.belbelix.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;

/**
 * Native ads from the stand-in ad server through NativeAdPool: rendered into the fullscreen view,
 * and into a view built from the ad unit's layout template.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdPoolTest {

    /**
     * Started fresh in setUp and stopped in tearDown; it records the requests it gets, which tests
     * read back with await and received.
     */
    private StandInAdServer server;
    private Activity activity;
    /**
     * Filled only by the callback below, in call order. JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records each callback as a short string. onAdFailed appends the status's string form, which
     * is what idleUntil("failed EMPTY") matches.
     */
    private final NativeAdCallback callback = new NativeAdCallback() {
        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(NativeAd nativeAd, ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened(NativeAd nativeAd) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(NativeAd nativeAd) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(NativeAd nativeAd) {
            events.add("closed");
        }

        @Override
        public void onAdCompleted(NativeAd nativeAd) {
            events.add("completed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        // Must run before any load, so that every ad, template, media and pixel request in the
        // test reaches this server.
        NetworkConfig.setBaseUrl(server.getBaseUrl());
        // setup takes the activity through create, start and resume; it is the context for every
        // load and the parent of the fullscreen dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rendersTheServerDataFullscreenThenCountsClickAndClose() throws Exception {
        // load returns the NativeAd at once, and the callback reports loaded later, which
        // idleUntil waits for before rendering.
        final NativeAd ad = NativeAdPool.load(activity, "native-unit", FullscreenNativeAdView.BUILDER, callback);
        idleUntil("loaded");

        final NativeAdView view = ad.renderAdView();
        // With the fullscreen builder, renderAdView shows the ad in a dialog, so the latest dialog
        // must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server's answer follows the ad unit name: for native-unit the title is "Ad
        // native-unit" and the text is "A native ad of native-unit".
        assertEquals("Ad native-unit", view.getTitleView().getText().toString());
        assertEquals("A native ad of native-unit", view.getTextView().getText().toString());
        assertEquals("Open", view.getCallToActionView().getText().toString());
        assertEquals("Ad", view.getAdAttributionView().getText().toString());
        // A delta of 0 demands exactly 4.5.
        assertEquals(4.5f, view.getStarRatingView().getRating(), 0);
        assertNotNull(view.getIconView().getDrawable());
        assertNotNull(view.getCoverImageView().getDrawable());

        view.getCallToActionView().performClick();
        // await waits up to 5000 ms for one request under /pixel/click, and exactly one must have
        // arrived.
        assertEquals(1, server.await("/pixel/click", 1, 5000).size());
        // The click also starts an activity whose data is the server's base URL followed by
        // /landing/native-unit.
        assertEquals(server.getBaseUrl() + "/landing/native-unit",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        view.findViewById(R.id.native_ad_self_close).performClick();
        // Runs the closing work queued by the click before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The whole sequence must match exactly, so onAdFailed and onAdCompleted were never
        // called.
        assertEquals("[loaded, opened, clicked, closed]", events.toString());

        // the same ad unit, context and builder reuse the pooled ad
        assertSame(ad, NativeAdPool.load(activity, "native-unit", FullscreenNativeAdView.BUILDER, callback));
    }

    @Test
    public void aTitleColourFromXmlSetsOnlyTheColour() {
        // The attribute set holds only the title colour, so any other change to the title view
        // would have to come from defaults.
        final NativeAdView view = new NativeAdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.avoTitleTextColor, "#ff0000").build());
        final TextView title = new TextView(activity);
        view.setTitleView(title);
        view.getAttributes().apply(view);
        assertEquals(Color.RED, title.getCurrentTextColor());
        // TextView returns -1 from getMaxEms when no maximum was set, so apply set the colour and
        // left the width limit alone.
        assertEquals(-1, title.getMaxEms());
    }

    @Test
    public void templateLoadsWithTheAdAndIsKeptForItsNextLoads() throws Exception {
        // DynamicNativeAdView.BUILDER builds the view from the ad unit's layout template, which is
        // fetched along with the ad.
        final NativeAd ad = NativeAdPool.load(activity, "template-unit", DynamicNativeAdView.BUILDER, callback);
        idleUntil("loaded");
        final NativeAdView view = ad.renderAdView();
        assertEquals("Ad template-unit", view.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, view.getCoverImageView().getVisibility());

        ad.reloadAd();
        idleUntil("loaded");
        // Two loads but only one template request, so the second load reused the template kept
        // from the first.
        assertEquals(1, server.received("/template/template-unit").size());
    }

    @Test
    public void adWithAVastTagShowsItsVideoInsteadOfTheImage() throws Exception {
        final NativeAd ad = NativeAdPool.load(activity, "native-video-unit", FullscreenNativeAdView.BUILDER, callback);
        idleUntil("loaded");
        final NativeAdView view = ad.renderAdView();
        // A video ad puts its media view into the media container and hides the cover image.
        assertTrue(view.getMediaContainerView().findViewById(R.id.avo_nativead_media_view) != null);
        assertEquals(View.GONE, view.getCoverImageView().getVisibility());
        assertEquals(1, server.await("/vast/", 1, 5000).size()); // the video, cached ahead
    }

    @Test
    public void imageThatFailsToLoadFailsTheAd() throws Exception {
        // Makes the next request under /media/ fail once, so the ad's image cannot load and the
        // load fails.
        server.failNext("/media/", 1);
        NativeAdPool.load(activity, "broken-unit", FullscreenNativeAdView.BUILDER, callback);
        idleUntil("failed EMPTY");
        // The failure is also reported to the server, exactly once, under /report/broken-unit.
        assertEquals(1, server.await("/report/broken-unit", 1, 5000).size());
    }

    /**
     * Runs the main looper, sleeping 5 ms between rounds, until the list grows past its size at
     * the call or 5 s pass. It then checks that the last event is the expected one, or null if
     * none came at all. The first new event ends the wait, so an event arriving later is not seen
     * here.
     */
    private void idleUntil(String event) throws InterruptedException {
        final int before = events.size();
        // 5,000,000,000 ns is a 5 s deadline.
        final long end = System.nanoTime() + 5000000000L;
        while (events.size() == before && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the network threads time to deliver their answers, which then post callbacks
            // to the main looper.
            Thread.sleep(5);
        }
        assertEquals(event, events.isEmpty() ? null : events.get(events.size() - 1));
    }
}
