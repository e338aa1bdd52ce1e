/*
 * Keeps the view's quick-launch grid in step with stored data and forwards user edits to the
 * interactor. onAttach subscribes to the stored list on an io thread and delivers each emitted
 * list on the main thread to setQuickLaunchItems. onDetach cancels that subscription. The add,
 * edit and delete handlers only write through the interactor.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import io.reactivex.Completable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import org.reactivestreams.Subscription;

import timber.log.Timber;

public class QuickLaunchPresenter<V extends QuickLaunchSectionContract.QuickLaunchView> extends BasePresenter<V> implements QuickLaunchSectionContract.QuickLaunchPresenter<V> {

    private IQuickLaunchInteractor interactor;
    /**
     * Held from onSubscribe so onDetach can cancel the list stream.
     */
    private Subscription subscription;

    @Inject
    public QuickLaunchPresenter(IQuickLaunchInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);

        interactor.getQuickLaunchListFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<UniqueWebPage>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the stream then ends and the grid keeps its last
                        // list.
                        Timber.e(e, "onError");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription=s;
                        // Requests 50 emissions, and each emission is a whole list, not a single
                        // item.
                        subscription.request(50);
                    }

                    @Override
                    public void onNext(List<UniqueWebPage> uniqueWebPageList) {
                        // The view may have detached while an emission was in transit, so lists
                        // arriving then are dropped.
                        if (isViewAttached()) {
                            getView().setQuickLaunchItems(uniqueWebPageList);
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (subscription!=null){
            subscription.cancel();
        }
    }

    @Override
    public void onDeleteQuickLaunchClicked(UniqueWebPage uniqueWebPage) {
        interactor.deleteQuickLaunch(uniqueWebPage);
    }

    @Override
    public void onEditQuickLaunchFormSubmitted(UniqueWebPage uniqueWebPage, String newTitle, String newURL) {
        interactor.saveQuickLaunch(uniqueWebPage, newTitle, newURL);
    }

    @Override
    public void onAddNewQuickLaunchClicked() {
        // Needs an attached view, since it calls getView without checking.
        getView().displayAddNewQuickLaunchDialog();
    }

    @Override
    public void onAddQuickLaunchFormSubmitted(String inputTitle, String inputURL) {
        interactor.saveQuickLaunch(inputTitle, inputURL);
    }

    @Override
    public Completable validateQuickLaunchFormURLInputField(String url) {
        return interactor.validateUrl(url);
    }

}
