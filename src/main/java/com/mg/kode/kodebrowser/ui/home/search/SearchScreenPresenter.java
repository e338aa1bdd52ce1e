package com.mg.kode.kodebrowser.ui.home.search;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Searches on the io scheduler; the pages reach the view on the main thread.
 */
public class SearchScreenPresenter<V extends SearchScreenContract.SearchView> extends BasePresenter<V>
        implements SearchScreenContract.SearchPresenter<V> {

    private final ISearchInteractor interactor;
    /**
     * Starts as an empty disposable, so the first search has something to remove.
     */
    private Disposable search = Disposables.empty();

    @Inject
    public SearchScreenPresenter(ISearchInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void searchPages(String text) {
        // Removing the unfinished search disposes of it, so its pages never reach the view.
        getCompositeDisposable().remove(search);
        // subscribeOn runs the query on io, and observeOn brings pages and errors back to the main
        // thread. An error is only logged, so the previous pages stay shown.
        search = interactor.searchPages(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pages -> getView().showPages(pages), Timber::e);
        getCompositeDisposable().add(search);
    }
}
