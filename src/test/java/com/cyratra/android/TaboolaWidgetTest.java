/*
 * Tests a WebView widget that builds its service URL from its settings, reports clicks through a
 * JavaScript bridge, and sends tracking calls, plus the JSON body of an exception report. setUp
 * reroutes https to a LocalHttpServer and points the service URL property at its /widget path. It
 * then configures the widget with publisher pub-1 and one optional page command and attaches it to
 * an activity. The listener records each click and returns openInBrowser. click() calls the bridge
 * as the page script would and idles the main looper; the test then reads the server's request
 * queue and the activities the app started.
 */
package com.cyratra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;

import com.cyratra.android.global_components.network.requests.kibana.GlobalExceptionReport;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.network.OptionalPageCommands;
import com.lanmelix.core.network.LocalHttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaboolaWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalHttpServer server;
    private TaboolaWidget widget;
    private final List<String> clicks = new ArrayList<>();
    /**
     * The value the click handler returns. It starts false, under which the widget starts no
     * activity for a click.
     */
    private boolean openInBrowser;

    @Before
    public void setUp() throws Exception {
        // the tracking host is https and not reachable here
        server = new LocalHttpServer().takeHttps();
        // The widget takes its service URL from this property; tearDown clears it so no later test
        // inherits it.
        System.setProperty(TaboolaWidget.SERVICE_URL_PROPERTY, server.url("/widget"));
        HashMap<String, String> commands = new HashMap<>();
        commands.put("allowNonOrganicClickOverride", "true");
        widget = new TaboolaWidget(app).setPublisher("pub-1").setPageType("home").setMode("thumbs-feed-01")
                .setPlacement("Below Homepage Thumbnails").setOptionalPageCommands(commands);
        // A resumed activity hosts the widget, so the widget sits in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget);
        widget.setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public boolean taboolaViewItemClickHandler(String clickUrl, boolean isOrganic) {
                clicks.add(clickUrl + " " + isOrganic);
                return openInBrowser;
            }

            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(TaboolaWidget.SERVICE_URL_PROPERTY);
        server.stop();
    }

    private void click(String url, boolean isOrganic) throws Exception {
        // The object the widget registered for its page script under BRIDGE_NAME.
        Object bridge = shadowOf(widget).getJavascriptInterface(TaboolaWidget.BRIDGE_NAME);
        java.lang.reflect.Method onItemClick = bridge.getClass().getMethod("onItemClick", String.class, boolean.class);
        // getMethod finds only public methods, but the bridge's class may itself not be public;
        // setAccessible lets invoke through either way.
        onItemClick.setAccessible(true);
        onItemClick.invoke(bridge, url, isOrganic);
        // Runs what the click left queued on the main looper before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWidgetLoadsTheServicePageWithItsSettingsAndBase64PageCommands() {
        widget.fetchContent();

        Uri loaded = Uri.parse(shadowOf(widget).getLastLoadedUrl());
        // With the query removed, the URL equals the one set in setUp; the settings travel only as
        // query parameters.
        assertEquals(server.url("/widget"), loaded.buildUpon().clearQuery().build().toString());
        assertEquals("pub-1", loaded.getQueryParameter("publisher"));
        assertEquals("thumbs-feed-01", loaded.getQueryParameter("mode"));
        assertEquals("Below Homepage Thumbnails", loaded.getQueryParameter("placement"));
        // No target type was set, so the URL carries no target_type parameter.
        assertNull(loaded.getQueryParameter("target_type"));
        // The page commands go out Base64-encoded as key=value text.
        assertEquals("allowNonOrganicClickOverride=true",
                new String(Base64.decode(loaded.getQueryParameter("optional_page_commands"), Base64.DEFAULT)));

        // Rendered as one push call: the pairs appear in insertion order as key:'value', with
        // values quoted as given, spaces included.
        OptionalPageCommands local = new OptionalPageCommands(false);
        local.add("allowNonOrganicClickOverride", "true");
        local.add("mode", "a b");
        assertEquals("_taboola.push({allowNonOrganicClickOverride:'true',mode:'a b'});", local.getCommandString());
        // An instance made with true and given no commands renders an empty string.
        assertEquals("", new OptionalPageCommands(true).getCommandString());
    }

    @Test
    public void aClickSendsThePreClickCallThenAsksTheAppWhichOpensItItself() throws Exception {
        // The click's pre-click call goes to the https tracking host, and takeHttps sends it to
        // the local server.
        click("https://news.example/story", false);

        LocalHttpServer.Received preClick = server.take();
        assertEquals("GET", preClick.method);
        assertEquals("/mobile/pub-1/click/pre-click", preClick.path);
        assertEquals("https://news.example/story", preClick.header("X-tracking-click-url"));
        assertEquals("Android", preClick.header("X-tracking-os"));
        assertEquals(Build.VERSION.RELEASE, preClick.header("X-tracking-os-version"));
        assertEquals("widget", preClick.header("X-tracking-sdk-type"));
        // The expected post-click browser header carries the literal text undefined.
        assertEquals("undefined", preClick.header("X-tracking-expected-post-click-browser"));
        assertEquals("[https://news.example/story false]", clicks.toString());
        // The handler returned false, so the widget started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the handler returns true, the widget opens the link itself as an ACTION_VIEW intent
        // for that URL.
        openInBrowser = true;
        click("https://news.example/other", true);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/other", browser.getDataString());
    }

    @Test
    public void theExceptionReportKeepsMissingValuesAsJsonNull() throws Exception {
        // A null device id stays in the body as a JSON null under deviceId instead of being left
        // out.
        JSONObject body = new GlobalExceptionReport("com.app", "java.lang.IllegalStateException: x", "2.2.0",
                "1700000000000", null, "at A.b(A.java:1)").getJsonBody();
        assertEquals("com.app", body.getString("packageName"));
        assertEquals("java.lang.IllegalStateException: x", body.getString("exception"));
        assertEquals("2.2.0", body.getString("sdk_version"));
        assertEquals("1700000000000", body.getString("timestamp"));
        assertTrue(body.has("deviceId") && body.isNull("deviceId"));
        assertEquals("at A.b(A.java:1)", body.getString("stackTrace"));
    }
}
