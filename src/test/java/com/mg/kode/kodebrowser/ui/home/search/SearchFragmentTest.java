/*
 * Runs the search fragment inside the bookmarks activity and checks that typing a query lists
 * saved pages, both bookmarks and quick launch sites, whose title or URL matches the query
 * regardless of case, newest first. Pages are saved through the app's own component, so the
 * fragment searches the same repositories that the rest of the app writes to.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import static com.mg.kode.kodebrowser.FilesTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Nothing in the app shows the search screen, so one of the app's screens hosts it here; it finds
 * pages through the app's own graph.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Before
    public void setUp() {
        // Sending all io work to one single thread makes repository work run in the order it was
        // submitted.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() {
        // Removes the hook so that later tests get the normal io scheduler back.
        RxJavaPlugins.reset();
    }

    @Test
    public void typingListsTheSavedPagesThatMatchNewestFirst() throws Exception {
        ApplicationComponent app = ((KodeApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
        app.getBookmarksRepository().addNewBookmark("Kode news", "https://news.kode.example");
        settle();
        // Keeps the two saves at different milliseconds so that their newest-first order is fixed.
        Thread.sleep(2);
        app.getQuickLaunchRepository().addNewQuickLaunch("Example", "https://example.com");
        settle();
        BookmarksActivity host = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        SearchFragment search = new SearchFragment();
        // commitNow attaches the fragment and creates its view synchronously, so getView() below
        // is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        EditText query = search.getView().findViewById(R.id.input_search_query);
        ListAdapter results = ((ListView) search.getView().findViewById(R.id.list_search_results)).getAdapter();

        query.setText("KODE");
        settle();
        // Only the bookmark matches "KODE", which shows that matching ignores case. Each item is
        // the title, a newline, then the URL.
        assertEquals(1, results.getCount());
        assertEquals("Kode news\nhttps://news.kode.example", results.getItem(0));
        query.setText("example");
        settle();
        // "example" matches the bookmark through its URL and the quick launch page through its
        // title. The quick launch page was saved later, so it comes first.
        assertEquals(2, results.getCount());
        assertEquals("Example\nhttps://example.com", results.getItem(0));
    }
}
