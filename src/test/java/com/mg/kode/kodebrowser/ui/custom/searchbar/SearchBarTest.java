/*
 * Drives the home screen's search bar through the HomeScreen helper. Suggestions for typed text
 * come from bookmarks and history, and an engine answer is put ahead of them. Clicking a
 * suggestion loads its URL. Choosing an engine in the settings changes the search URL once the
 * settings result comes back. Each test opens the home screen and tearDown stops it.
 */
package com.mg.kode.kodebrowser.ui.custom.searchbar;

import static com.mg.kode.kodebrowser.ui.home.HomeScreen.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.settings.SettingsActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
    /**
     * Set by each test and stopped in tearDown, so every test must open it.
     */
    private HomeScreen home;

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Without moving the clock on, so the bar asks the engine for nothing.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // then the condition is asserted once more so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void suggestsTheEnginesAnswerThenBookmarksThenHistory() throws Exception {
        app().getBookmarksRepository().addNewBookmark("Example Domain", "https://example.com/");
        app().getHistoriesRepository().addHistory("Kode examples", "https://kode.example/examples");
        Thread.sleep(2); // a history row is keyed by its time in ms
        app().getHistoriesRepository().addHistory("Other", "https://other.org/");
        // Both repositories must show the seeded rows before the screen opens, or the first
        // suggestions could miss them.
        waitFor(() -> app().getHistoriesRepository().getAllHistories().subscribeOn(Schedulers.io()).blockingGet().size() == 2
                && app().getBookmarksRepository().getAllBookmarks().subscribeOn(Schedulers.io()).blockingGet().size() == 1);
        home = HomeScreen.start();
        AutoCompleteTextView input = home.activity.findViewById(R.id.input_search);
        AutocompleteAdapter suggestions = (AutocompleteAdapter) input.getAdapter();

        input.requestFocus();
        // Upper-case text still matches "Example Domain" and the kode.example/examples URL, while
        // Other stays out. The bookmark is listed before the history item.
        input.setText("EXAM");
        waitFor(() -> suggestions.getCount() == 2);
        assertEquals("https://example.com/", suggestions.getItem(0).getUrl());
        assertEquals("https://kode.example/examples", suggestions.getItem(1).getUrl());

        // The engine's answer for the typed text, as the bar hands it over, goes first.
        suggestions.setSearchEngineItems("EXAM", Collections.singletonList(new String[]{"example", "https://www.google.com/search?q=example"}));
        assertEquals(3, suggestions.getCount());
        assertEquals("https://www.google.com/search?q=example", suggestions.getItem(0).getUrl());

        // Position 1, now that the engine item leads, is the bookmark.
        input.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("https://example.com/", shadowOf(home.webView()).getLastLoadedUrl());
    }

    @Test
    public void searchesWithTheEngineChosenInTheSettings() {
        home = HomeScreen.start();
        home.click(R.id.button_more_menu);
        home.click(R.id.button_settings);
        Intent settings = home.started(SettingsActivity.class);

        Context context = RuntimeEnvironment.getApplication();
        // Written after Settings opened and before its result, which is what makes the home screen
        // reread the engine.
        app().getApplicationPreferences().edit().putString(context.getString(R.string.preference_key_search_engine), "Bing").commit();
        shadowOf(home.activity).receiveResult(settings, Activity.RESULT_OK, null);
        home.search("salt & pepper shrimp");
        // The space becomes %20 and the ampersand %26, so the & does not split the query.
        assertEquals("https://www.bing.com/search?q=salt%20%26%20pepper%20shrimp", shadowOf(home.webView()).getLastLoadedUrl());
    }
}
