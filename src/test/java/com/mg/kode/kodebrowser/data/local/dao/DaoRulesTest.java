/*
 * Checks the Room DAOs of KodeDatabase against a real database under Robolectric. It covers three
 * item types sharing one web-page table, search engines that get generated ids, history filtered
 * by time range and text, and downloaded files kept apart from those still downloading. setUp
 * opens the database and tearDown closes it. Plain DAO calls go through io, which runs them on the
 * io scheduler and blocks for the result. DAO methods that already return Rx types are subscribed
 * on io directly.
 */
package com.mg.kode.kodebrowser.data.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.Room;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the DAOs over the schema KodeDatabase_Impl creates. Room refuses the main thread, so
 * every call runs on io.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {
    /**
     * Built again in setUp and closed in tearDown, so no test reuses another's connection.
     */
    private KodeDatabase database;

    @Before
    public void setUp() {
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KodeDatabase.class, "kode_database").build();
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Wraps the call in a Single, subscribes it on the io scheduler and blocks the test thread
     * without a timeout until it emits. An exception thrown by the call is rethrown here. Callers
     * doing only writes return true, because a Single cannot emit null.
     */
    private static <T> T io(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * The WebPage takes the same title and url with a fixed icon. The type decides which DAO's
     * queries see the row.
     */
    private static UniqueWebPage page(String title, String url, long timestamp, String type) {
        return new UniqueWebPage(title, new WebPage(url, title, "icon"), timestamp, type);
    }

    @Test
    public void webItemTypesShareTheTableButNotTheirRows() {
        FavoritesDao favorites = database.bookmarksDao();
        QuickLaunchDao quickLaunch = database.quickLaunchDao();
        SearchDao search = database.searchDao();
        io(() -> {
            // Favorites at timestamps 1 and 2. The third save below, at timestamp 3, replaces the
            // first.
            favorites.saveFavorite(page("Old title", "https://a.example", 1, UniqueWebPage.TYPE_FAVORITE),
                    page("B", "https://b.example", 2, UniqueWebPage.TYPE_FAVORITE));
            // The same URL under the same type replaces the row.
            favorites.saveFavorite(page("A", "https://a.example", 3, UniqueWebPage.TYPE_FAVORITE));
            // Same URL as favorite A under another type. The later asserts (two bookmarks, one
            // quick launch) show it gets a row of its own.
            quickLaunch.saveQuickLaunch(page("A", "https://a.example", 4, UniqueWebPage.TYPE_QUICK_LAUNCH));
            search.saveHistory(page("Searched", "https://c.example", 5, UniqueWebPage.TYPE_HISTORY));
            return true;
        });

        // b.example (timestamp 2) comes before A (timestamp 3). A carries its new title, so the
        // second save replaced the row rather than adding one.
        List<UniqueWebPage> bookmarks = io(favorites::getBookmarks);
        assertEquals(2, bookmarks.size());
        assertEquals("https://b.example", bookmarks.get(0).getUrl());
        assertEquals("A", bookmarks.get(1).getTitle());
        assertEquals(1, io(quickLaunch::getQuickLaunchList).size());
        // LIKE matches title or URL across all types, newest first.
        List<UniqueWebPage> found = io(() -> search.searchPages("%a.exa%"));
        assertEquals(2, found.size());
        assertEquals(UniqueWebPage.TYPE_QUICK_LAUNCH, found.get(0).getItemType());
        // Only the history row's title "Searched" starts with "Search". No URL does.
        assertEquals(1, io(() -> search.searchPages("Search%")).size());

        // Deletes keep the other types' rows.
        io(() -> {
            // Title null and timestamp 0 still remove the B favorite, so matching goes by the
            // identifying fields, not the whole object.
            favorites.deleteBookmark(page(null, "https://b.example", 0, UniqueWebPage.TYPE_FAVORITE));
            search.deleteAllHistory();
            return true;
        });
        assertEquals(1, io(favorites::getBookmarks).size());
        assertTrue(io(() -> search.searchPages("%c.example%")).isEmpty());
        io(() -> {
            favorites.deleteAll();
            return true;
        });
        assertTrue(io(favorites::getBookmarks).isEmpty());
        // Clearing favorites leaves the quick-launch row that shares their URL.
        assertEquals(1, io(quickLaunch::getQuickLaunchList).size());
        // materialize turns the Single's error into a value, so blockingGet returns it instead of
        // throwing. A lookup with no row fails with Room's EmptyResultSetException.
        Throwable error = favorites.getBookmark("https://a.example").subscribeOn(Schedulers.io()).materialize().blockingGet().getError();
        assertTrue(error instanceof EmptyResultSetException);
        assertEquals("A", quickLaunch.getQuickLaunch("https://a.example").subscribeOn(Schedulers.io()).blockingGet().getTitle());
    }

    @Test
    public void searchEnginesGetIdsAndHistoriesFilterByTimeAndText() {
        SearchDao search = database.searchDao();
        HistoryDao histories = database.historiesDao();
        io(() -> {
            // Both engines are passed with id 0 so the database assigns their ids. Plain has no
            // web page.
            search.saveSearchEngine(new SearchEngine("Google", new WebPage("https://google.example", "Google", null), 0),
                    new SearchEngine("Plain", null, 0));
            histories.insert(new History(1000, "News", "https://news.example", null));
            histories.insert(new History(2000, "Mail", "https://mail.example", null));
            histories.insert(new History(3000, "Maps", "https://maps.example", null));
            return true;
        });

        // blockingFirst takes the first emission, the table as it is now, without waiting for the
        // stream to end.
        List<SearchEngine> engines = search.getSearchEngines().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, engines.size());
        // The DAO's order is not asserted, so each engine is picked out by its title.
        SearchEngine google = engines.get(0).getTitle().equals("Google") ? engines.get(0) : engines.get(1);
        SearchEngine plain = google == engines.get(0) ? engines.get(1) : engines.get(0);
        assertTrue(google.get_id() > 0 && plain.get_id() > 0 && google.get_id() != plain.get_id());
        assertEquals("https://google.example", google.getWebpage().getUrl());
        assertNull(plain.getWebpage());
        io(() -> {
            // Only the id is set, and it is enough to delete the row.
            search.deleteEngine(new SearchEngine(null, null, plain.get_id()));
            return true;
        });
        assertEquals(1, search.getSearchEngines().subscribeOn(Schedulers.io()).blockingFirst().size());

        // BETWEEN takes both ends, newest first.
        List<History> inRange = histories.getHistories(1000, 2000).subscribeOn(Schedulers.io()).blockingGet();
        // BETWEEN 1000 AND 2000 keeps News and Mail and drops Maps at 3000. Mail (2000) leads.
        assertEquals(2, inRange.size());
        assertEquals(2000, inRange.get(0).getVisitedAt());
        // The lower-case pattern matches only the Maps row, either by its URL or by its title,
        // since SQLite's LIKE ignores ASCII case.
        List<History> maps = histories.findHistories("%maps%").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, maps.size());
        assertEquals("Maps", maps.get(0).getTitle());
    }

    @Test
    public void finishedFilesSortAndClearApartFromDownloadingOnes() {
        KodeFileDao files = database.kodeFileDao();
        io(() -> {
            // Three finished files with distinct sizes and dates, and two still downloading with
            // no date.
            files.insertAll(file("banana.png", 30, 2000, true), file("Apple.png", 10, 3000, true),
                    file("cherry.png", 20, 1000, true), file("loading.zip", 0, 0, false),
                    file("later.zip", 0, 0, false));
            return true;
        });

        // Name order. Capital A sorts before b in both case-sensitive and case-insensitive order,
        // so this does not tell which is used.
        assertEquals(Arrays.asList("Apple.png", "banana.png", "cherry.png"), names(io(files::getAllDownloadedOrderName)));
        // Size descending: 30, 20, 10.
        assertEquals(Arrays.asList("banana.png", "cherry.png", "Apple.png"), names(io(files::getAllDownloadedOrderSize)));
        // Date ascending: 1000, 2000, 3000.
        assertEquals(Arrays.asList("cherry.png", "banana.png", "Apple.png"), names(io(files::getAllDownloadedOrderDateAsc)));
        // later.zip was inserted last and has no date, so "latest" is not decided by date.
        assertEquals("later.zip", io(files::getLatestAdded).getName());
        // The count covers all five rows, downloading ones included.
        assertEquals(Long.valueOf(5), io(files::getDownloadsCount));

        // The result is the number of deleted rows. Only the three finished files go.
        assertEquals(Integer.valueOf(3), io(files::deleteAllFinished));
        // later.zip precedes loading.zip, which fits both name order and newest-first.
        assertEquals(Arrays.asList("later.zip", "loading.zip"), names(io(files::getAllDownloading)));
        assertTrue(io(files::getAllDownloaded).isEmpty());
    }

    /**
     * A date of 0 is stored as null. The URL and path are derived from the name, and the mime type
     * is left null.
     */
    private static KodeFile file(String name, long length, long date, boolean downloaded) {
        KodeFile file = new KodeFile("https://files.example/" + name, name, null, "/files/" + name);
        file.setLength(length);
        file.setDate(date == 0 ? null : new Date(date));
        file.setDownloaded(downloaded);
        return file;
    }

    private static List<String> names(List<KodeFile> files) {
        List<String> result = new ArrayList<>();
        for (KodeFile file : files) {
            result.add(file.getName());
        }
        return result;
    }
}
