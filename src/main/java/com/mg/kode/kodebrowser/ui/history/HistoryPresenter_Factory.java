/*
 * Builds HistoryPresenter instances for dependency injection. get and provideInstance build a new
 * presenter on every call and fetch the interactor from the provider each time. create only wraps
 * a provider, and newHistoryPresenter takes an interactor directly without any provider.
 */
package com.mg.kode.kodebrowser.ui.history;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryPresenter_Factory implements Factory<HistoryPresenter> {
    private final Provider<IHistoryInteractor> interactorProvider;

    public HistoryPresenter_Factory(Provider<IHistoryInteractor> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    @Override
    public HistoryPresenter get() {
        return provideInstance(interactorProvider);
    }

    public static HistoryPresenter provideInstance(Provider<IHistoryInteractor> interactorProvider) {
        return new HistoryPresenter(interactorProvider.get());
    }

    public static HistoryPresenter_Factory create(Provider<IHistoryInteractor> interactorProvider) {
        return new HistoryPresenter_Factory(interactorProvider);
    }

    public static HistoryPresenter newHistoryPresenter(IHistoryInteractor interactor) {
        return new HistoryPresenter(interactor);
    }
}
