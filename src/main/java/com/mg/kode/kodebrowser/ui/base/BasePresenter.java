package com.mg.kode.kodebrowser.ui.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions made for it; detaching drops the view and
 * disposes of those subscriptions.
 */
public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private V view;

    @Override
    public void onAttach(V view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        // clear, not dispose: the container stays usable, so the presenter can attach again and
        // add new subscriptions.
        compositeDisposable.clear();
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
