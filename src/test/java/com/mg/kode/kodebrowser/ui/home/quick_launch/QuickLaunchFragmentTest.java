/*
 * Checks the quick launch grid a blank tab shows: tiles for the saved sites, the add tile and the
 * premium tile, plus the edit dialog and long-press popup that change them. A local HTTP server
 * plays the content service: its /click path redirects with a 302 to a story address. The test
 * follows a story click from the content widget's script bridge to the tab loading that address. A
 * second local server takes the widget's https tracking call, whose path is checked last. Both
 * servers start after the home screen and are stopped before it.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import static com.mg.kode.kodebrowser.ui.home.HomeScreen.app;
import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyratra.android.TaboolaWidget;
import com.lanmelix.core.network.LocalHttpServer;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.store.StoreActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickLaunchFragmentTest {
    private HomeScreen home;
    private HttpServer contentService;
    private LocalHttpServer tracking;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        // The content service answers a click with the address of the story.
        contentService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        contentService.createContext("/click", exchange -> {
            exchange.getResponseHeaders().set("Location", "https://news.example/story");
            // A length of -1 sends the redirect with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        contentService.start();
        // the widget's pre-click call goes to its tracking host, https and not reachable here
        tracking = new LocalHttpServer().takeHttps();
    }

    @After
    public void tearDown() {
        // The servers are stopped before the home screen is ended.
        tracking.stop();
        contentService.stop(0);
        home.stop();
    }

    /**
     * Finds the quick launch fragment in the current tab's empty-page container and lays out its
     * grid at 480 by 800 so its tiles are bound. It is called anew for each lookup because the
     * adapter changes.
     */
    private RecyclerView grid() {
        Fragment quickLaunch = home.browser().getChildFragmentManager().findFragmentById(R.id.container_empty_page);
        RecyclerView grid = quickLaunch.getView().findViewById(R.id.rv_home_quicklaunch);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private View tile(int position) {
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private String label(int position) {
        return ((TextView) tile(position).findViewById(R.id.tv_site_label)).getText().toString();
    }

    /**
     * Waits until the edit fragment is attached under its tag and has created its dialog, then
     * returns that dialog as the AlertDialog holding the title and URL fields.
     */
    private AlertDialog editDialog() {
        waitUntil(() -> {
            Fragment dialog = home.activity.getSupportFragmentManager().findFragmentByTag(EditQuickLaunchDialogFragment.FRAGMENT_TAG);
            return dialog != null && ((EditQuickLaunchDialogFragment) dialog).getDialog() != null;
        });
        return (AlertDialog) ((EditQuickLaunchDialogFragment) home.activity.getSupportFragmentManager()
                .findFragmentByTag(EditQuickLaunchDialogFragment.FRAGMENT_TAG)).getDialog();
    }

    /**
     * A long press on a tile opens a popup window; its content view holds the edit and delete
     * options.
     */
    private View popupOption(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void aBlankTabShowsTheSitesToAddEditDeleteAndOpen() throws Exception {
        app().getQuickLaunchRepository().addNewQuickLaunch("Example", "https://example.com/");
        // Loading about:blank makes the tab show the empty page with the grid.
        home.pageLoaded("about:blank", "");
        // Three tiles: the one seeded site, then add, then premium.
        waitUntil(() -> home.browser().getChildFragmentManager().findFragmentById(R.id.container_empty_page) != null
                && grid().getAdapter().getItemCount() == 3);
        // The sites, then the add tile and the premium tile.
        assertEquals("Example", label(0));
        assertEquals(home.activity.getString(R.string.add), label(1));
        assertEquals(home.activity.getString(R.string.getPremuim), label(2));

        tile(1).performClick();
        AlertDialog add = editDialog();
        ((EditText) add.findViewById(R.id.et_quicklaunch_dialog_title)).setText("Kode");
        ((EditText) add.findViewById(R.id.et_quicklaunch_dialog_url)).setText("https://kode.example/");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A new site goes after the existing ones, so Kode takes position 1 and the add tile moves
        // to 2.
        waitUntil(() -> grid().getAdapter().getItemCount() == 4 && "Kode".equals(label(1)));

        tile(0).performLongClick();
        popupOption(R.id.option_edit).performClick();
        AlertDialog edit = editDialog();
        ((EditText) edit.findViewById(R.id.et_quicklaunch_dialog_title)).setText("Example site");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Example site".equals(label(0)));

        // Position 1 is Kode, so after the delete the grid is back to three tiles.
        tile(1).performLongClick();
        popupOption(R.id.option_delete).performClick();
        waitUntil(() -> grid().getAdapter().getItemCount() == 3);

        // Position 2 is now the premium tile, which opens the store.
        tile(2).performClick();
        home.started(StoreActivity.class);

        tile(0).performClick();
        assertEquals("https://example.com/", shadowOf(home.webView()).getLastLoadedUrl());

        // A story of the content widget opens in the tab, at the address the click leads to.
        Fragment quickLaunch = home.browser().getChildFragmentManager().findFragmentById(R.id.container_empty_page);
        // The widget is the first child of its container in the quick launch page.
        TaboolaWidget widget = (TaboolaWidget) ((android.view.ViewGroup) quickLaunch.getView().findViewById(R.id.taboola_container)).getChildAt(0);
        Object bridge = shadowOf(widget).getJavascriptInterface("CyratraBridge");
        Method onItemClick = bridge.getClass().getMethod("onItemClick", String.class, boolean.class);
        onItemClick.setAccessible(true);
        // The click URL points at the local service, and false is passed as the second argument of
        // onItemClick.
        onItemClick.invoke(bridge, "http://127.0.0.1:" + contentService.getAddress().getPort() + "/click?id=1", false);
        // The tab must end on the address in the 302's Location header, not on the click URL.
        waitUntil(() -> "https://news.example/story".equals(shadowOf(home.webView()).getLastLoadedUrl()));
        // take returns the request the tracking server received, and its path must be the
        // pre-click one.
        assertEquals("/mobile/mirmay-kodebrowserapp-android/click/pre-click", tracking.take().path);
    }
}
