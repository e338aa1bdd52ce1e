/*
 * Loads, deletes and clears browsing history through IHistoryInteractor and pushes the loaded list
 * to the attached HistoryContract.View. Each Rx chain is subscribed on the io scheduler, and its
 * Disposable is added to the base presenter's composite disposable. Errors are swallowed in every
 * chain.
 */
package com.mg.kode.kodebrowser.ui.history;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.model.converter.HistoryViewModelConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class HistoryPresenter extends BasePresenter<HistoryContract.View> implements HistoryContract.Presenter {

    private IHistoryInteractor mInteractor;

    @Inject
    public HistoryPresenter(IHistoryInteractor interactor) {
        mInteractor = interactor;
    }

    @Override
    public void getAllHistories() {
        // The domain list is converted to view models off the main thread, and only delivery to
        // showAllHistoriesInView happens on it; a failure shows nothing.
        Disposable disposable = mInteractor.getAllHistories()
                .map(HistoryViewModelConverter::toViewModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(historyModels -> getView().showAllHistoriesInView(historyModels), throwable -> {
                });
        getCompositeDisposable().add(disposable);
    }

    @Override
    public void deleteHistory(long visitedAtLong) {
        // Neither delete nor clear reports back to the view, so refreshing the list is up to the
        // caller.
        Disposable disposable = mInteractor.deleteHistory(visitedAtLong)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, throwable -> {
                });
        getCompositeDisposable().add(disposable);
    }

    @Override
    public void clearAllHistories() {
        Disposable disposable = mInteractor.clearAllHistories()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, throwable -> {
                });
        getCompositeDisposable().add(disposable);
    }

    @Override
    public void saveToQuickLaunch(String title, String url) {
        // Runs synchronously on the calling thread, with no scheduler or disposable.
        mInteractor.saveToQuickLaunch(title, url);
    }
}
