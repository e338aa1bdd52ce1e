package com.mg.kode.kodebrowser.ui.home.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.persistence.room.Room;
import android.os.Looper;

import com.mg.kode.kodebrowser.data.DefaultBookmarksRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksPresenterTest {
    private KodeDatabase database;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KodeDatabase.class, "kode_database")
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        database.close();
        RxJavaPlugins.reset();
    }

    @Test
    public void deletingABookmarkShowsTheOnesLeftAndKeepsTheQuickLaunchOfItsUrl() {
        database.searchDao().saveHistory(
                new UniqueWebPage("Kode", new WebPage("https://kode.example"), 1000L, UniqueWebPage.TYPE_FAVORITE),
                new UniqueWebPage("Example", new WebPage("https://example.com"), 2000L, UniqueWebPage.TYPE_FAVORITE),
                new UniqueWebPage("Kode", new WebPage("https://kode.example"), 3000L, UniqueWebPage.TYPE_QUICK_LAUNCH));
        List<List<UniqueWebPage>> shown = new ArrayList<>();
        BookmarksPresenter presenter = new BookmarksPresenter(
                new BookmarksInteractor(new DefaultBookmarksRepository(database, RuntimeEnvironment.getApplication()), null));
        presenter.onAttach(shown::add);

        presenter.getAllBookmarks();
        settle();
        assertEquals(2, shown.get(0).size());
        presenter.deleteBookmark(shown.get(0).get(0));
        settle();
        assertEquals(1, shown.get(1).size());
        assertEquals("https://example.com", shown.get(1).get(0).getUrl());
        assertEquals(UniqueWebPage.TYPE_QUICK_LAUNCH, database.searchDao().findPages("kode.example").get(0).getItemType());
    }

    private static void settle() {
        Completable.complete().subscribeOn(Schedulers.io()).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
