/*
 * Attaches a NewsFeedHolderFragment to a started activity and checks that its child container
 * holds a NewsListFragment. That fragment's list view must have an adapter with no items. Io work
 * is mapped to one thread while the test runs.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import static com.mg.kode.kodebrowser.FilesTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Nothing in the app shows the news feed, so one of the app's screens hosts it here. The code
 * gives the feed no source, so its list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedHolderFragmentTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theSectionHoldsTheNewsListOfTheRepositorysArticles() {
        BookmarksActivity host = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        NewsFeedHolderFragment feed = new NewsFeedHolderFragment();
        // commitNow attaches the fragment synchronously to the content root, so its child
        // fragments can be looked up right after settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        settle();

        Fragment list = feed.getChildFragmentManager().findFragmentById(R.id.container_news_list);
        assertTrue(list instanceof NewsListFragment);
        // The list fragment's root view is the RecyclerView itself.
        assertEquals(0, ((RecyclerView) list.getView()).getAdapter().getItemCount());
    }
}
