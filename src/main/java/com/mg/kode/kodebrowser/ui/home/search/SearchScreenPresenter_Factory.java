/*
 * Builds SearchScreenPresenter objects for injection, typed by the view type V. get goes through
 * provideInstance, which takes an interactor from the provider and constructs a new presenter on
 * each call. create wraps a provider, and newSearchScreenPresenter builds from an interactor
 * already in hand.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchScreenPresenter_Factory<V extends SearchScreenContract.SearchView>
    implements Factory<SearchScreenPresenter<V>> {
  private final Provider<ISearchInteractor> interactorProvider;

  public SearchScreenPresenter_Factory(Provider<ISearchInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SearchScreenPresenter<V> get() {
    return provideInstance(interactorProvider);
  }

  public static <V extends SearchScreenContract.SearchView> SearchScreenPresenter<V> provideInstance(
      Provider<ISearchInteractor> interactorProvider) {
    // V exists only at compile time, so the presenter that is built is the same whatever V is.
    return new SearchScreenPresenter<V>(interactorProvider.get());
  }

  public static <V extends SearchScreenContract.SearchView> SearchScreenPresenter_Factory<V> create(
      Provider<ISearchInteractor> interactorProvider) {
    return new SearchScreenPresenter_Factory<V>(interactorProvider);
  }

  public static <V extends SearchScreenContract.SearchView> SearchScreenPresenter<V> newSearchScreenPresenter(
      ISearchInteractor interactor) {
    return new SearchScreenPresenter<V>(interactor);
  }
}
