package com.mg.kode.kodebrowser.ui.home.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.persistence.room.Room;
import android.os.Looper;

import com.mg.kode.kodebrowser.data.DefaultSearchRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenPresenterTest {
    private KodeDatabase database;
    private final List<List<UniqueWebPage>> shown = new ArrayList<>();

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
    public void savedPagesOfEveryKindAreFoundByTitleOrUrlNewestFirst() {
        database.searchDao().saveHistory(
                new UniqueWebPage("Kode", new WebPage("https://kode.example"), 1000L, UniqueWebPage.TYPE_FAVORITE),
                new UniqueWebPage("Docs", new WebPage("https://docs.kode.example"), 2000L, UniqueWebPage.TYPE_QUICK_LAUNCH),
                new UniqueWebPage("Example", new WebPage("https://example.com"), 3000L, UniqueWebPage.TYPE_HISTORY));
        SearchScreenPresenter<SearchScreenContract.SearchView> presenter =
                new SearchScreenPresenter<>(new SearchInteractor(new DefaultSearchRepository(database, null, null)));
        presenter.onAttach(shown::add);

        presenter.searchPages("KODE");
        settle();
        assertEquals("[Docs, Kode]", titles(shown.get(0)));
        presenter.searchPages("example");
        settle();
        assertEquals("[Example, Docs, Kode]", titles(shown.get(1)));
    }

    @Test
    public void aNewerSearchReplacesAnUnfinishedOne() {
        SingleSubject<List<UniqueWebPage>> slow = SingleSubject.create();
        List<UniqueWebPage> found = Collections.singletonList(new UniqueWebPage("Kode", "https://kode.example", UniqueWebPage.TYPE_FAVORITE));
        SearchScreenPresenter<SearchScreenContract.SearchView> presenter =
                new SearchScreenPresenter<>(text -> text.equals("k") ? slow : Single.just(found));
        presenter.onAttach(shown::add);

        presenter.searchPages("k");
        presenter.searchPages("kode");
        settle();
        slow.onSuccess(Collections.emptyList());
        settle();
        assertEquals(Collections.singletonList(found), shown);
    }

    private static String titles(List<UniqueWebPage> pages) {
        List<String> titles = new ArrayList<>();
        for (UniqueWebPage page : pages) {
            titles.add(page.getTitle());
        }
        return titles.toString();
    }

    private static void settle() {
        Completable.complete().subscribeOn(Schedulers.io()).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
