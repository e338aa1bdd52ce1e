/*
 * Drives the current tab of a started HomeScreen, whose WebView is Robolectric's shadow, so no
 * page really loads. The tests read the last URL handed to the web view, push back-stack entries
 * and play the load callbacks with pageLoaded. One test walks through search, history recording,
 * back, home and download. Another sets the user agent and cookie preferences and checks the web
 * view and cookie manager calls. The last plays a long press on an image and video links reported
 * by the page script, then checks the sheets' download and play choices through the started
 * service and activity intents.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static com.mg.kode.kodebrowser.ui.home.HomeScreen.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.download.DownloadActivity;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
    private HomeScreen home;
    private WebView webView;

    @Before
    public void setUp() {
        // start waits until the first tab's browser fragment has a view, so the web view can be
        // looked up at once.
        home = HomeScreen.start();
        webView = home.webView();
    }

    @After
    public void tearDown() {
        // stop ends the activity and resets the schedulers after each test.
        home.stop();
    }

    /**
     * Reads every stored history on the io thread and reports whether one matches both URL and
     * title; an entry with the right URL but another title does not count.
     */
    private boolean inHistory(String url, String title) {
        for (History history : app().getHistoriesRepository().getAllHistories().subscribeOn(Schedulers.io()).blockingGet()) {
            if (history.getUrl().equals(url) && history.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadsAUrlOrAQueryRecordsHistoryAndGoesBack() {
        SearchBar searchBar = home.activity.findViewById(R.id.search_bar);
        home.search("example.com");
        // Text with no scheme is loaded as an http URL with a trailing slash.
        assertEquals("http://example.com/", shadowOf(webView).getLastLoadedUrl());
        // The shadow keeps its own back stack, so entries are pushed by hand for the back button
        // to see.
        shadowOf(webView).pushEntryToHistory("http://example.com/");
        home.pageLoaded("http://example.com/", "Example Domain");
        // Once the page finished, the helper scripts go into it.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("Example Domain", searchBar.getTitle());
        assertEquals("http://example.com/", searchBar.getUrl().toString());
        assertTrue(home.activity.findViewById(R.id.button_home).isEnabled());
        // Only one entry is on the stack, so back stays disabled while home is enabled.
        assertFalse(home.activity.findViewById(R.id.button_back).isEnabled());
        // History is written in the background, so the test waits for the row instead of reading
        // once.
        waitUntil(() -> inHistory("http://example.com/", "Example Domain"));

        home.search("kode browser");
        // Text with a space is sent as a search, with the space encoded as %20 in the q parameter.
        String query = "https://www.google.com/search?q=kode%20browser";
        assertEquals(query, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(query);
        home.pageLoaded(query, "kode browser - Google Search");
        // With two pushed entries, back becomes enabled.
        assertTrue(home.activity.findViewById(R.id.button_back).isEnabled());

        home.click(R.id.button_back);
        // The back tap calls goBack once, and the original URL returns to the first page.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("http://example.com/", webView.getOriginalUrl());

        home.click(R.id.button_home);
        // Home loads about:blank in the tab.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        home.click(R.id.button_download);
        // started skips any other intents the home screen fired and fails if no DownloadActivity
        // intent is found.
        home.started(DownloadActivity.class);
    }

    @Test
    public void userAgentAndCookiesFollowTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the desktop user agent and turns cookies off synchronously, so the next
        // load sees both.
        app().getApplicationPreferences().edit()
                .putString(context.getString(R.string.preference_key_user_agent), context.getString(R.string.user_agent_desktop))
                .putBoolean(context.getString(R.string.preference_key_accept_cookies), false)
                .commit();
        // Calling the app's web view client for a navigation applies the user agent and loads the
        // URL itself.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/");
        assertTrue(webView.getSettings().getUserAgentString().contains("X11; Linux"));
        assertEquals("http://example.com/", shadowOf(webView).getLastLoadedUrl());

        // the host's cookie manager takes no setting: one that keeps it stands in
        boolean[] thirdPartyCookies = {true};
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setAcceptThirdPartyCookies(WebView view, boolean accept) {
                thirdPartyCookies[0] = accept;
            }
        });
        // Cycling the activity through pause, stop, start and resume makes the fragment apply the
        // cookie setting again.
        home.controller.pause().stop().start().resume();
        assertFalse(thirdPartyCookies[0]);
    }

    @Test
    public void imagesAndVideosInThePageOfferTheirSheets() throws Exception {
        home.search("example.com");
        home.pageLoaded("http://example.com/", "Example Domain");

        // A long press on an image offers to download it.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://example.com/img/cat.png"));
        // The web view's engine hands a long press to the view's listener; here it has no engine.
        View.OnLongClickListener longPress = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnLongClickListener");
        longPress.onLongClick(webView);
        // sheetButton waits for the image sheet in the tabs fragment's child fragment manager
        // before download is tapped.
        sheetButton("ImageFoundActionsDialog", R.id.item_action_download).performClick();
        waitUntil(() -> true);
        // The download runs as DownloadService, started with the image URL.
        assertDownloadStarted("http://example.com/img/cat.png");

        // The page's script reports a video link: play or download it.
        Object bridge = shadowOf(webView).getJavascriptInterface("KODE_DOWNLOADER");
        // The bridge's method is found by reflection and made accessible, because its class is not
        // visible here.
        Method onLinkFound = bridge.getClass().getMethod("onLinkFound", String.class);
        onLinkFound.setAccessible(true);
        onLinkFound.invoke(bridge, "http://example.com/clip.mp4");
        sheetButton("MediaContentActionsDialog", R.id.item_action_download).performClick();
        waitUntil(() -> true);
        assertDownloadStarted("http://example.com/clip.mp4");

        // The same link is reported again, so a new media sheet is shown for the play choice.
        onLinkFound.invoke(bridge, "http://example.com/clip.mp4");
        sheetButton("MediaContentActionsDialog", R.id.item_action_play).performClick();
        waitUntil(() -> true);
        home.started(MediaViewerActivity.class);
    }

    /**
     * Waits until the sheet fragment with this tag is attached and has a view, then returns the
     * view with the given id inside it.
     */
    private View sheetButton(String tag, int id) {
        waitUntil(() -> {
            Fragment sheet = home.tabs.getChildFragmentManager().findFragmentByTag(tag);
            return sheet != null && sheet.getView() != null;
        });
        return home.tabs.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /**
     * Takes the next started service intent from the application's queue, so each call consumes
     * one start, and checks its class and its "url" extra.
     */
    private static void assertDownloadStarted(String url) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(url, service.getStringExtra("url"));
    }
}
