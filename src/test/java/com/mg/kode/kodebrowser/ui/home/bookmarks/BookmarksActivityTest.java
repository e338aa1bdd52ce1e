/*
 * Runs the bookmarks screen through the intent the tabs screen uses, over the application
 * component's repositories, with io work mapped to one thread. A single test seeds two bookmarks
 * and one quick launch site. It then starts three activities in turn, because opening a bookmark
 * finishes the screen: a plain tap, the first option of the row's dialog, and the second option,
 * which deletes. Results are read as a code, a "bookmark" parcelable and a "url" string extra.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import static com.mg.kode.kodebrowser.FilesTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bookmarks screen as the tabs screen starts it (BookmarksActivity.getIntent), over the app's
 * own repository. Background work goes to one io thread.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    @Before
    public void setUp() {
        // Every io scheduler becomes the single one, so the additions, the screen's loads and the
        // blocking reads run in order on one thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aBookmarkOpensInTheCurrentTabOrInANewOneOrIsDeleted() throws Exception {
        ApplicationComponent app = ((KodeApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
        BookmarksRepository bookmarks = app.getBookmarksRepository();
        bookmarks.addNewBookmark("Kode", "https://kode.example");
        // The quick launch page gets the same URL as the first bookmark, so the later deletion can
        // be shown to leave that tile in place.
        app.getQuickLaunchRepository().addNewQuickLaunch("Kode", "https://kode.example");
        // Keeps the additions apart in time; the rows are expected oldest first, with Kode at row
        // 0 and Example at row 1.
        Thread.sleep(2);
        bookmarks.addNewBookmark("Example", "https://example.com");
        settle();

        BookmarksActivity activity = start();
        row(activity, 0).performClick();
        // A plain tap on row 0 finishes with result code 4 for the Kode bookmark.
        assertResult(activity, 4, "Kode", "https://kode.example");

        activity = start();
        // Option index 0 in row 1's dialog gives result code 3 for Example.
        chooseOption(activity, 1, 0);
        assertResult(activity, 3, "Example", "https://example.com");

        activity = start();
        // Option index 1 on row 0 deletes Kode; the screen stays open and its adapter drops to one
        // row.
        chooseOption(activity, 0, 1);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        List<UniqueWebPage> left = bookmarks.getAllBookmarks().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, left.size());
        assertEquals("https://example.com", left.get(0).getUrl());
        // the quick launch page keeps its tile of the deleted bookmark's URL
        List<UniqueWebPage> tiles = app.getQuickLaunchRepository().getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, tiles.size());
        assertEquals("https://kode.example", tiles.get(0).getUrl());
    }

    private static BookmarksActivity start() {
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class,
                BookmarksActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        return activity;
    }

    /**
     * Taps the row's option button and picks the item at index option in the newest dialog's list.
     * The index is passed as both position and id, with no item view.
     */
    private static void chooseOption(BookmarksActivity activity, int position, int option) {
        row(activity, position).findViewById(R.id.button_option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        settle();
    }

    /**
     * Checks the result code, the title of the UniqueWebPage under "bookmark", and the separate
     * "url" string extra.
     */
    private static void assertResult(BookmarksActivity activity, int resultCode, String title, String url) {
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(title, ((UniqueWebPage) result.getParcelableExtra("bookmark")).getTitle());
        assertEquals(url, result.getStringExtra("url"));
    }

    private static RecyclerView list(BookmarksActivity activity) {
        return activity.findViewById(R.id.rv_bookmarks);
    }

    /**
     * Lays out the list at a fixed 480 by 800 so holders for the seeded rows exist; a position
     * without a holder gives null and throws.
     */
    private static View row(BookmarksActivity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
