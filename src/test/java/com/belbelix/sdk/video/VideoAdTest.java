/*
 * Each test loads an ad for one unit, waits on callbacks through idleUntil, and opens the player
 * from the intent the host activity recorded. It then moves playback forward by advancing the main
 * looper's clock, or for VPAID by calling the page's bridge by hand. Every check reads one of two
 * records: the requests the ad server received, and the events list that Callback fills in call
 * order. setUp must run first, because it points NetworkConfig at a freshly started server and
 * fixes what every MediaPlayer source reports; tearDown clears the window property and stops the
 * server.
 */
package com.belbelix.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.video.listeners.VideoAdCallback;
import com.belbelix.sdk.video.vast.VastActivity;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.StandInAdServer;

/**
 * Video ads from the stand-in ad server, loaded with VideoAdPool and shown in VastActivity. The
 * server's videos last 10 s; MediaPlayer plays them on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private StandInAdServer server;
    private Activity host;
    /**
     * Holds the callback names in arrival order, such as "loaded" or "failed EMPTY". idleUntil
     * polls this list and the tests compare it whole, so a repeated callback fails them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric's windows are shown only when asked, and the players start once visible
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        server = StandInAdServer.start();
        // Every test starts its own server, so the SDK's base URL is set again before any load.
        NetworkConfig.setBaseUrl(server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Each data source reports a 10000 ms duration and no preparation delay, so
                // quartiles fall at 2.5, 5 and 7.5 s of play.
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        // setup() takes the host through create, start and resume. showAd then starts the player
        // from it, and Robolectric only records that intent for show() to pick up.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        server.stop();
    }

    @Test
    public void playsVastAdToItsEndTrackingEachEventInOrderThenCloses() throws Exception {
        final VideoAd ad = VideoAdPool.load(host, "video-unit", true, new Callback());
        idleUntil("loaded");
        final VastActivity activity = show(ad).get();
        // the video starts a second in, and each second's progress sends the quartile it has reached
        play(1, "/pixel/vast-impression");
        play(1, "/pixel/vast-start");
        // Trace: play begins at 1 s, so the first quartile (2.5 s into 10 s) comes at 3.5 s,
        // inside the window that ends at 4 s. The midpoint comes at 6 s, the third quartile at 8.5
        // s (window to 9 s), and complete at 11 s.
        play(2, "/pixel/vast-firstQuartile");
        play(2, "/pixel/vast-midpoint");
        play(3, "/pixel/vast-thirdQuartile");
        play(2, "/pixel/vast-complete");

        // paths keeps only these six pixels in the order the server got them. play awaited each
        // one before moving on, so that order is the order of sending.
        assertEquals(Arrays.asList("/pixel/vast-impression", "/pixel/vast-start", "/pixel/vast-firstQuartile",
                "/pixel/vast-midpoint", "/pixel/vast-thirdQuartile", "/pixel/vast-complete"),
                paths("/pixel/vast-impression", "/pixel/vast-start", "/pixel/vast-firstQuartile",
                        "/pixel/vast-midpoint", "/pixel/vast-thirdQuartile", "/pixel/vast-complete"));
        // the icon shows from its offset on, the companion once the video ended
        assertEquals(1, server.await("/pixel/vast-icon-view", 1, 20000).size());
        assertEquals(1, server.await("/pixel/vast-companion-view", 1, 20000).size());
        // received does not wait, so this checks only what has arrived by now: no error pixel
        // during a full play.
        assertEquals(0, server.received("/pixel/vast-error").size());
        // Besides the VAST pixels, the SDK reports an impression and a video view to its own
        // endpoints for the unit.
        assertEquals(1, server.await("/impression/video-unit", 1, 5000).size());
        assertEquals(1, server.await("/video/video-unit", 1, 5000).size());

        // Pressing the close control ends the ad, and the closeLinear pixel and the closed
        // callback follow.
        activity.findViewById(com.belbelix.sdk.video.R.id.avo_video_vast_close).performClick();
        idleUntil("closed");
        assertEquals(1, server.await("/pixel/vast-closeLinear", 1, 5000).size());
        assertTrue(activity.isFinishing());
        // The whole lifecycle: each of these four callbacks fired once, and failed and clicked
        // never fired.
        assertEquals(Arrays.asList("loaded", "opened", "completed", "closed"), events);
    }

    @Test
    public void followsTheWrapperToItsAdAndTracksBoth() throws Exception {
        final VideoAd ad = VideoAdPool.load(host, "video-wrapper", false, new Callback());
        idleUntil("loaded");
        // Loading the wrapper made exactly one request under /vast/ before onAdLoaded.
        assertEquals(1, server.received("/vast/").size());

        show(ad);
        // Eleven seconds covers the 1 s start offset plus the 10 s video, so complete has been
        // sent by then.
        play(11, "/pixel/vast-complete");
        // The wrapper and the ad it leads to each get their own impression and complete pixels.
        assertEquals(1, server.await("/pixel/vast-wrapper-impression", 1, 20000).size());
        assertEquals(1, server.await("/pixel/vast-impression", 1, 20000).size());
        assertEquals(1, server.await("/pixel/vast-wrapper-complete", 1, 20000).size());
    }

    @Test
    public void answersAnInvalidVastWithItsErrorCodeAndFails() throws Exception {
        VideoAdPool.load(host, "video-invalid", true, new Callback());
        // A VAST the SDK rejects ends the load in onAdFailed with status EMPTY.
        idleUntil("failed EMPTY");
        // The greedy .*& drops everything up to the last &, so a query a=1&code=101 leaves
        // code=101. A query without & is compared whole.
        assertEquals("code=101", server.await("/pixel/vast-error", 1, 5000).get(0).query.replaceAll(".*&", ""));
        assertEquals(1, server.await("/report/video-invalid", 1, 5000).size());
    }

    @Test
    public void playsVpaidCreativeThroughTheCallsOfItsBridge() throws Exception {
        final VideoAd ad = VideoAdPool.load(host, "video-vpaid", false, new Callback());
        idleUntil("loaded");
        // A VPAID ad plays in a WebView, so the activity is built here directly, not with show(),
        // which hands a video surface to the player.
        ad.showAd();
        final ActivityController<VastActivity> controller = Robolectric.buildActivity(VastActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        final WebView webView = findWebView(controller.get().getWindow().getDecorView());
        final ShadowWebView page = shadowOf(webView);
        // The player page arrives through loadDataWithBaseURL. Its HTML must reference the bundled
        // bridge script, the creative served under /vast/, and the video slot element.
        final String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"file:///android_asset/avo_vast_vpaid_bridge.js\""));
        assertTrue(html.contains("src=\"" + server.getBaseUrl() + "/vast/"));
        assertTrue(html.contains("id=\"avosdk-videoslot\""));

        // the page loads, then each step of the creative answers the player's last call
        page.getWebViewClient().onPageFinished(webView, null);
        // evaluated idles first, so each assertion sees the newest call the player made in answer
        // to the step before.
        assertEquals("initVpaidWrapper()", evaluated(page));
        // This is the object the page script calls as Android; calling its methods here plays the
        // creative's side of the exchange.
        final VpaidJavascriptInterface creative = (VpaidJavascriptInterface) page.getJavascriptInterface("Android");
        creative.onWrapperReady();
        assertEquals("avoVPAIDWrapperInstance.getHandshakeVersion(2.0)", evaluated(page));
        creative.onHandshakeVersionResult("2.0");
        // initAd gets two integer dimensions, the fullscreen view mode, 720, the unit name as
        // AdParameters and the slot element. The assertion message shows the actual call if it
        // differs.
        assertTrue(evaluated(page), evaluated(page).matches("avoVPAIDWrapperInstance\\.initAd\\(\\d+,\\d+,'fullscreen',720,"
                + "\\{'AdParameters': 'video-vpaid'\\},\\{ slot: document.getElementById\\('avosdk-slot'\\).*"));
        creative.onAdLoaded();
        assertEquals("avoVPAIDWrapperInstance.startAd()", evaluated(page));
        creative.onAdStarted(0, 10000);
        creative.onAdImpression(0, 10000);
        creative.onAdVideoStart(0, 10000);
        // opened is awaited only after the creative has reported start, impression and video
        // start.
        idleUntil("opened");

        // Pausing the activity makes the player call pauseAd, and resuming makes it call resumeAd;
        // the creative confirms each at 4000 of 10000 ms.
        controller.pause();
        assertEquals("avoVPAIDWrapperInstance.pauseAd()", evaluated(page));
        creative.onAdPaused(4000, 10000);
        controller.resume();
        assertEquals("avoVPAIDWrapperInstance.resumeAd()", evaluated(page));
        creative.onAdPlaying(4000, 10000);
        // Video complete followed by stopped ends the ad, which yields the completed and closed
        // callbacks.
        creative.onAdVideoComplete(10000, 10000);
        creative.onAdStopped(10000, 10000);
        idleUntil("closed");

        assertEquals(Arrays.asList("loaded", "opened", "completed", "closed"), events);
        // Each tracking event was sent exactly once over the run, and the event name is the
        // failure message.
        for (String event : Arrays.asList("impression", "start", "pause", "resume", "complete")) {
            assertEquals(event, 1, server.await("/pixel/vast-" + event, 1, 5000).size());
        }
        assertEquals(1, server.await("/video/video-vpaid", 1, 5000).size());
    }

    /**
     * Runs the work queued on the main looper, so calls the player scheduled during the last step
     * are made, then returns the last script the page evaluated.
     */
    private String evaluated(ShadowWebView page) {
        idle();
        return page.getLastEvaluatedJavascript();
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in pre-order, or null. The
     * loop's instanceof test makes a leaf view skip the loop.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Starts the ad and builds VastActivity from the intent the host recorded, because Robolectric
     * does not launch started activities itself, then gives the player its surface.
     */
    private ActivityController<VastActivity> show(VideoAd ad) throws Exception {
        ad.showAd();
        final ActivityController<VastActivity> controller = Robolectric.buildActivity(VastActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        idle();
        // the surface of the video comes with the window's first frame, which Robolectric doesn't draw
        final TextureView surface = controller.get().findViewById(com.belbelix.sdk.video.R.id.avo_video_vast_surface);
        // SurfaceTexture(0) gives the player a texture to draw on, and the listener is told it is
        // 320 x 480.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        return controller;
    }

    /**
     * Plays on for that many seconds, then waits until the server has the pixel that the last of
     * them sends, so that the pixels come in in the order they are sent.
     */
    private void play(int seconds, String pixel) throws InterruptedException {
        // idleFor advances the looper clock by that many seconds and runs each task that falls
        // due, so the player's progress checks fire along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Waits up to 20 s of real time for the pixel, and names the pixel in the failure message.
        assertEquals(pixel, 1, server.await(pixel, 1, 20000).size());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps each received /pixel/vast- path that equals one of prefixes, in the server's arrival
     * order. Matching is exact, and a path listed twice in prefixes would be added twice.
     */
    private List<String> paths(String... prefixes) {
        final List<String> paths = new ArrayList<>();
        for (StandInAdServer.Received received : server.received("/pixel/vast-")) {
            for (String prefix : prefixes) {
                if (received.path.equals(prefix)) {
                    paths.add(received.path);
                }
            }
        }
        return paths;
    }

    /**
     * The condition is a membership test on events, and the message carries the whole list so a
     * timeout shows which callbacks did come.
     */
    private void idleUntil(String event) throws Exception {
        LoadingShadowWebView.idleUntil(event + "; events " + events, () -> events.contains(event));
    }

    /**
     * Records each callback as a word in events. The ad argument is ignored, so callbacks from
     * different ads would land in one list.
     */
    private class Callback implements VideoAdCallback {
        @Override
        public void onAdLoaded(VideoAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(VideoAd ad, ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened(VideoAd ad) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(VideoAd ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(VideoAd ad) {
            events.add("closed");
        }

        @Override
        public void onAdCompleted(VideoAd ad) {
            events.add("completed");
        }
    }
}
