/*
 * Fetches the news articles through the interactor and delivers them to the attached list view.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.INewsInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Loads the articles on the io scheduler; they reach the view on the main thread.
 */
public class NewsListPresenter<V extends NewsListContract.NewsListView> extends BasePresenter<V>
        implements NewsListContract.NewsListPresenter<V> {

    private final INewsInteractor interactor;

    @Inject
    public NewsListPresenter(INewsInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void loadArticles() {
        // Each call starts a new fetch, and the subscription is kept in the presenter's composite
        // disposable. On failure the error is logged and the view is left as it was.
        getCompositeDisposable().add(interactor.getArticles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articles -> getView().showArticles(articles), Timber::e));
    }
}
