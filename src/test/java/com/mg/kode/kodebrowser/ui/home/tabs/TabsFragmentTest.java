/*
 * Drives the home screen through HomeScreen helpers to test the tab bar, the tab list, the tab
 * limits, the more-menu actions, and results returned from the bookmarks and history screens. Each
 * test starts a fresh HomeScreen and stops it afterwards. Checks read both the visible views and
 * the state stored in the app's repositories, blocking on the io scheduler to do so. Asynchronous
 * changes are awaited with waitUntil on a condition rather than with a fixed delay.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static com.mg.kode.kodebrowser.ui.home.HomeScreen.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.dialog.AddToDialog;
import com.mg.kode.kodebrowser.ui.history.HistoryActivity;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsFragmentTest {
    /**
     * Replaced by openTabsBefore, which stops this screen and starts a new one.
     */
    private HomeScreen home;

    @Before
    public void setUp() {
        home = HomeScreen.start();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    private View view(int id) {
        return home.activity.findViewById(id);
    }

    private String counter() {
        return ((TextView) view(R.id.tv_tabs_counter)).getText().toString();
    }

    /**
     * Blocks until the repository's count, worked out on the io scheduler, is ready, so it reads
     * the stored tabs rather than the screen.
     */
    private int storedTabs() {
        return app().getTabsRepository().countTabs().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void newTabSwitchCloseAndCloseAll() {
        BrowserFragment first = home.browser();
        // A fresh screen has one tab, and its tab list is hidden.
        assertEquals("1", counter());
        assertEquals(View.INVISIBLE, view(R.id.tab_list_view).getVisibility());

        home.click(R.id.button_new_tab);
        // The new tab shows both as the counter and as a different BrowserFragment in front.
        waitUntil(() -> "2".equals(counter()) && home.browser() != first);
        assertTrue(home.browser().isVisible());
        assertFalse(first.isVisible());

        home.click(R.id.button_tabs);
        RecyclerView list = (RecyclerView) view(R.id.tab_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rv_tab_control).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the first card switches to its tab.
        list.scrollToPosition(0);
        // RecyclerView gives null from findViewHolderForAdapterPosition for items that are not
        // laid out, so the list is laid out at a fixed size first.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> home.browser() == first);
        assertTrue(first.isVisible());

        home.click(R.id.button_tabs);
        list.scrollToPosition(1);
        layOut(list);
        // Closes the second tab through the close button on its card.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_close_tab).performClick();
        waitUntil(() -> storedTabs() == 1);
        assertEquals("1", counter());
        assertEquals(1, list.getAdapter().getItemCount());

        home.click(R.id.tv_close_all_tabs);
        // Closing all tabs leaves one new tab, whose fragment is not the first one.
        waitUntil(() -> home.browser() != null && home.browser() != first && storedTabs() == 1);
        assertEquals(View.INVISIBLE, view(R.id.tab_list_view).getVisibility());
        assertEquals(1, ((RecyclerView) view(R.id.tab_list_view)).getAdapter().getItemCount());
        assertNotSame(first, home.browser());
    }

    /**
     * Starts the home screen again with count tabs open, kept as the app keeps them: their rows
     * and their order.
     */
    private void openTabsBefore(int count) {
        // Stopped first, so that the restarted screen reads the changed tab rows and order.
        home.stop();
        PreferenceManager preferences = new PreferenceManager(app().getContext(), app().getApplicationPreferences());
        List<Long> orders = preferences.getTabOrders();
        while (orders.size() < count) {
            // Keeps the tabs already stored and appends the id of each newly created tab until
            // there are count of them. For example, one stored tab and count 25 creates 24 more.
            orders.add(app().getTabsRepository().createNewTab().subscribeOn(Schedulers.io()).blockingGet().getId());
        }
        // Saving the order is what makes the restarted screen show these tabs.
        preferences.setTabsOrder(orders);
        home = HomeScreen.start();
    }

    @Test
    public void aTwentyFifthTabWarnsAndAFiftiethIsRefused() {
        openTabsBefore(25);
        assertEquals("25", counter());
        home.click(R.id.button_new_tab);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(home.activity.getString(R.string.too_many_tabs), shadowOf(warning).getTitle().toString());
        // At 25 tabs the warning dialog appears, but the new tab is still created, which brings
        // the total to 26.
        waitUntil(() -> storedTabs() == 26 && "26".equals(counter()));

        openTabsBefore(50);
        home.click(R.id.button_new_tab);
        assertEquals(home.activity.getString(R.string.maximum_tabs_count), ShadowToast.getTextOfLatestToast());
        // At 50 tabs only a toast shows, and the number of stored tabs stays at 50.
        assertEquals(50, storedTabs());
    }

    @Test
    public void submenuAddsThePageToQuickLaunchOrBookmarksAndCopiesItsUrl() {
        home.click(R.id.button_more_menu);
        // A blank page has nothing to add.
        assertEquals(View.VISIBLE, view(R.id.sub_menu_view).getVisibility());
        assertEquals(View.GONE, view(R.id.container_bottom_menu).getVisibility());
        // The more menu hides the bottom menu, and it hides the add button while the page is
        // blank.
        assertEquals(View.GONE, view(R.id.button_add_to).getVisibility());
        // Back closes the submenu and brings the bottom menu back.
        home.activity.onBackPressed();
        waitUntil(() -> view(R.id.sub_menu_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(R.id.sub_menu_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.container_bottom_menu).getVisibility());

        home.search("https://example.com/");
        // The search and the page-loaded report together give the tab a URL and a title to add.
        home.pageLoaded("https://example.com/", "Example Domain");
        // Quick launch is saved first, because once the page is a bookmark the bookmarks option is
        // disabled and the second pass could not pick it.
        for (boolean quickLaunch : new boolean[]{true, false}) {
            home.click(R.id.button_more_menu);
            home.click(R.id.button_add_to);
            AddToDialog dialog = waitForAddToDialog();
            dialog.getDialog().findViewById(quickLaunch ? R.id.option_add_to_quick_launch : R.id.option_add_to_bookmarks).performClick();
            ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the save work posted by the button before the next pass opens the menu again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The URL must be found in both repositories; contains compares whole URLs, so the
        // trailing slash counts.
        waitUntil(() -> contains(app().getQuickLaunchRepository().getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst(), "https://example.com/")
                && contains(app().getBookmarksRepository().getAllBookmarks().subscribeOn(Schedulers.io()).blockingGet(), "https://example.com/"));

        // Already a bookmark: only quick launch is offered.
        home.click(R.id.button_more_menu);
        home.click(R.id.button_add_to);
        assertFalse(waitForAddToDialog().getDialog().findViewById(R.id.option_add_to_bookmarks).isEnabled());

        // Copying the URL puts it as the first item of the clipboard's primary clip.
        home.click(R.id.button_copy_url);
        ClipboardManager clipboard = (ClipboardManager) home.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Turning the device recreates the screen; the open dialog keeps the page and still saves.
        home.controller.recreate();
        // The dialog is found by the tag it was shown with; since it is retained, it is the same
        // object with its title, URL and callback.
        AddToDialog kept = (AddToDialog) home.controller.get().getSupportFragmentManager().findFragmentByTag("AddToDialog");
        TextView url = kept.getDialog().findViewById(R.id.input_add_to_url);
        assertEquals("https://example.com/", url.getText().toString());
        assertFalse(kept.getDialog().findViewById(R.id.option_add_to_bookmarks).isEnabled());
        // Quick launch is still selected after the screen is recreated, so saving the edited URL
        // adds it to quick launch.
        url.setText("https://example.org/");
        ((android.support.v7.app.AlertDialog) kept.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> contains(app().getQuickLaunchRepository().getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst(), "https://example.org/"));
    }

    @Test
    public void historyAndBookmarksOpenTheirPageInTheTabOrInANewOne() {
        home.click(R.id.button_more_menu);
        home.click(R.id.button_bookmarks);
        UniqueWebPage bookmark = new UniqueWebPage("Example Domain", "https://example.com/", UniqueWebPage.TYPE_FAVORITE);
        // The bookmarks screen's result, with request code 4 and the bookmark and url extras,
        // loads the page in the current tab.
        shadowOf(home.activity).receiveResult(home.started(BookmarksActivity.class), 4,
                new Intent().putExtra("bookmark", bookmark).putExtra("url", "https://example.com/"));
        assertEquals("https://example.com/", shadowOf(home.webView()).getLastLoadedUrl());

        BrowserFragment first = home.browser();
        home.click(R.id.button_more_menu);
        home.click(R.id.button_history);
        // The history screen's result, with request code 2, opens its page in a new tab, so two
        // tabs are stored and another fragment is in front.
        shadowOf(home.activity).receiveResult(home.started(HistoryActivity.class), 2,
                new Intent().putExtra("history", new HistoryViewModel(1L, "Kode", "https://kode.example/", null)));
        waitUntil(() -> storedTabs() == 2 && home.browser() != first && home.browser().getView() != null);
        // Waits for the new tab's view to exist before its web view is asked for the last URL
        // loaded.
        waitUntil(() -> "https://kode.example/".equals(shadowOf(home.webView()).getLastLoadedUrl()));
    }

    private static void layOut(View view) {
        // Exact specs of 480 by 640 pixels, so the list lays out its cards whatever its layout
        // params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 640);
    }

    private AddToDialog waitForAddToDialog() {
        // Showing a DialogFragment commits it asynchronously, and its dialog is created later
        // still, so this waits for both before returning.
        waitUntil(() -> home.activity.getSupportFragmentManager().findFragmentByTag("AddToDialog") instanceof AddToDialog
                && ((AddToDialog) home.activity.getSupportFragmentManager().findFragmentByTag("AddToDialog")).getDialog() != null);
        return (AddToDialog) home.activity.getSupportFragmentManager().findFragmentByTag("AddToDialog");
    }

    /**
     * Linear search on exact URL equality; an empty list gives false.
     */
    private static boolean contains(List<UniqueWebPage> pages, String url) {
        for (UniqueWebPage page : pages) {
            if (page.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }
}
