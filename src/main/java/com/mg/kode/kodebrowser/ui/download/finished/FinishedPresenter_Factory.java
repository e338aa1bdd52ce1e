/*
 * Builds FinishedPresenter objects from an interactor provider. Each get() call asks the provider
 * for an interactor and constructs a new presenter. create wraps a provider in a factory, and
 * newFinishedPresenter builds a presenter from an interactor already in hand.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FinishedPresenter_Factory<V extends FinishedContract.FinishedView> implements Factory<FinishedPresenter<V>> {
  private final Provider<ILoadMediaInteractor> interactorProvider;

  public FinishedPresenter_Factory(Provider<ILoadMediaInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FinishedPresenter<V> get() {
    return provideInstance(interactorProvider);
  }

  public static <V extends FinishedContract.FinishedView> FinishedPresenter<V> provideInstance(Provider<ILoadMediaInteractor> interactorProvider) {
    // A new presenter is built on every call, so callers that need one shared instance must hold
    // on to it themselves.
    return new FinishedPresenter<>(interactorProvider.get());
  }

  public static <V extends FinishedContract.FinishedView> FinishedPresenter_Factory<V> create(Provider<ILoadMediaInteractor> interactorProvider) {
    return new FinishedPresenter_Factory<>(interactorProvider);
  }

  public static <V extends FinishedContract.FinishedView> FinishedPresenter<V> newFinishedPresenter(ILoadMediaInteractor interactor) {
    return new FinishedPresenter<>(interactor);
  }
}
