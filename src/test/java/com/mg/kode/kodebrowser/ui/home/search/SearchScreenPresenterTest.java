/*
 * Gives the search presenter a lookup function that holds back its answer for "k", then checks
 * that a second search made before that answer arrives wins. The late answer for the earlier query
 * must never reach the view.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import static com.mg.kode.kodebrowser.FilesTestSupport.settle;
import static org.junit.Assert.assertEquals;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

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

@RunWith(RobolectricTestRunner.class)
public class SearchScreenPresenterTest {
    /**
     * Every list the view was asked to show, in order. The attached view is shown::add.
     */
    private final List<List<UniqueWebPage>> shown = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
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
        // The stale answer arrives after the newer one. The presenter must have dropped the first
        // search so that this empty list is never shown.
        slow.onSuccess(Collections.emptyList());
        settle();
        assertEquals(Collections.singletonList(found), shown);
    }
}
