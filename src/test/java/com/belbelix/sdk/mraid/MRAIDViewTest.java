package com.belbelix.sdk.mraid;

import static com.belbelix.sdk.mraid.LoadingShadowWebView.idleUntil;
import static com.belbelix.sdk.mraid.LoadingShadowWebView.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbelix.sdk.mraid.ui.ClosableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An inline MRAID creative driven by the command URLs its bridge sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class MRAIDViewTest {

    /**
     * Both Listener and Features add to this list in callback order, and the final assertion
     * depends on that order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;
    private MRAIDView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new FrameLayout.LayoutParams(320, 50));
        content = activity.findViewById(android.R.id.content);
        view = new MRAIDView(activity, "<html><head><script src=\"mraid.js\"></script></head><body>ad</body></html>",
                new Features(), new Listener(), false);
        container.addView(view);
        // Runs the main-thread tasks queued by adding and loading the view, so the test starts
        // after the page load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsWithTheBridgeThenExpandsResizesAndClosesOnItsCommands() throws Exception {
        final String page = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
        // The page actually loaded is not the creative as given: its mraid.js script tag is gone,
        // and the page starts with an inline script that contains mraid.nativeCallComplete.
        assertTrue(page.startsWith("<script>") && page.contains("mraid.nativeCallComplete"));
        assertFalse(page.contains("src=\"mraid.js\""));
        assertEquals(MRAIDView.STATE_DEFAULT, view.state);

        // expand the ad itself over the activity, then close back into its container
        send(view, "mraid://expand");
        assertEquals(MRAIDView.STATE_EXPANDED, view.state);
        // Expanding adds the overlay as the second child of the activity content, after the
        // container, and nests the web view two levels down in a ClosableLayout.
        assertSame(view.overlay, content.getChildAt(1));
        assertTrue(view.webView.getParent().getParent() instanceof ClosableLayout);
        // Close is sent from content because the web view no longer sits under the inline view;
        // send takes the first MRAIDWebView it finds below the root it is given.
        send(content, "mraid://close");
        assertEquals(MRAIDView.STATE_DEFAULT, view.state);
        assertSame(view, view.webView.getParent());
        // Only the container is left, so closing removed the overlay.
        assertEquals(1, content.getChildCount());

        // resize needs its properties; the close button brings it back
        send(view, "mraid://resize");
        // Without resize properties set, resize leaves the view in the default state.
        assertEquals(MRAIDView.STATE_DEFAULT, view.state);
        send(view, "mraid://setResizeProperties?width=300&height=250&offsetX=10&offsetY=20&allowOffscreen=false");
        send(view, "mraid://resize");
        assertEquals(MRAIDView.STATE_RESIZED, view.state);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.overlay.getLayoutParams();
        // The offsets 10 and 20 from setResizeProperties become the overlay's left and top
        // margins.
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        // Resize itself adds no event, but closing through the close button adds "close".
        view.overlay.findViewById(R.id.close).performClick();
        assertEquals(MRAIDView.STATE_DEFAULT, view.state);

        // a two-part expand shows its second page; the first stays in the container
        send(view, "mraid://expand?url=" + "file%3A%2F%2F%2Fandroid_asset%2Fmraid.js");
        // With a url parameter, expand shows that page in a second web view, which is set only
        // after later main-thread rounds, so the test polls until it appears.
        idleUntil("the expanded page", () -> view.expandedWebView != null);
        assertEquals(MRAIDView.STATE_EXPANDED, view.state);
        assertSame(view, view.webView.getParent());
        send(content, "mraid://open?url=http%3A%2F%2Fexample.com%2F%3Fa%3D1%26b%3D2");
        send(content, "mraid://close");
        assertNull(view.expandedWebView);

        // closed from default, the inline ad hides
        send(view, "mraid://close");
        // A close in the default state hides the inline ad and still reports close.
        assertEquals(MRAIDView.STATE_HIDDEN, view.state);
        assertEquals(java.util.Arrays.asList("loaded", "expand", "close", "close", "expand",
                "open http://example.com/?a=1&b=2", "close", "close"), events);
    }

    /**
     * Records each lifecycle callback by name; "unload" is missing from the expected list, so an
     * unload call would fail the test.
     */
    private class Listener implements MRAIDViewListener {
        @Override
        public void mraidViewLoaded(MRAIDView mraidView) {
            events.add("loaded");
        }

        @Override
        public void mraidViewExpand(MRAIDView mraidView) {
            events.add("expand");
        }

        @Override
        public void mraidViewClose(MRAIDView mraidView) {
            events.add("close");
        }

        @Override
        public void mraidViewUnload(MRAIDView mraidView) {
            events.add("unload");
        }
    }

    /**
     * Only opening the browser is recorded; the other features leave nothing in events.
     */
    private class Features implements MRAIDNativeFeatureListener {
        @Override
        public void mraidNativeFeatureOpenBrowser(String url) {
            events.add("open " + url);
        }

        @Override
        public void mraidNativeFeatureCallTel(String url) {
        }

        @Override
        public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
        }

        @Override
        public void mraidNativeFeaturePlayVideo(String url) {
        }

        @Override
        public void mraidNativeFeatureSendSms(String url) {
        }

        @Override
        public void mraidNativeFeatureStorePicture(String url) {
        }
    }
}
