/*
 * Loads the bookmarks through the interactor and pushes each result to the attached view. Deleting
 * chains the removal and a fresh load into one stream.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Interactor work runs on the io scheduler; the bookmarks reach the view on the main thread.
 */
public class BookmarksPresenter extends BasePresenter<BookmarksContract.View> implements BookmarksContract.Presenter {

    private final IBookmarksInteractor interactor;

    @Inject
    public BookmarksPresenter(IBookmarksInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void getAllBookmarks() {
        showBookmarks(interactor.getAllBookmarks());
    }

    @Override
    public void deleteBookmark(UniqueWebPage bookmark) {
        // andThen starts the reload only after the delete completes. If the delete fails, the
        // error is logged and the view keeps its old list.
        showBookmarks(interactor.deleteBookmark(bookmark).andThen(interactor.getAllBookmarks()));
    }

    private void showBookmarks(Single<List<UniqueWebPage>> bookmarks) {
        // subscribeOn covers the whole chain, including the delete. The subscription is kept in
        // the presenter's composite disposable.
        getCompositeDisposable().add(bookmarks
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> getView().showBookmarks(list), Timber::e));
    }
}
