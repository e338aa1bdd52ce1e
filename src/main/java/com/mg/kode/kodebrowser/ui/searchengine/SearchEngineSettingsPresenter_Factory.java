/*
 * Supplies SearchEngineSettingsPresenter objects for any view type V. get resolves the interactor
 * provider and builds a new presenter each time, create wraps a provider, and
 * newSearchEngineSettingsPresenter builds from an interactor already in hand. The provider is
 * typed by the interface, so the implementation that arrives depends on whatever binds it.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchEngineSettingsPresenter_Factory<V extends SearchEngineScreenContract.SearchEngineSettingsView>
    implements Factory<SearchEngineSettingsPresenter<V>> {
  private final Provider<ISearchEngineInteractor> interactorProvider;

  public SearchEngineSettingsPresenter_Factory(Provider<ISearchEngineInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SearchEngineSettingsPresenter<V> get() {
    return provideInstance(interactorProvider);
  }

  public static <V extends SearchEngineScreenContract.SearchEngineSettingsView> SearchEngineSettingsPresenter<V> provideInstance(
      Provider<ISearchEngineInteractor> interactorProvider) {
    // The type argument only fixes which view type the presenter accepts; nothing checks it at run
    // time.
    return new SearchEngineSettingsPresenter<V>(interactorProvider.get());
  }

  public static <V extends SearchEngineScreenContract.SearchEngineSettingsView> SearchEngineSettingsPresenter_Factory<V> create(
      Provider<ISearchEngineInteractor> interactorProvider) {
    return new SearchEngineSettingsPresenter_Factory<V>(interactorProvider);
  }

  public static <V extends SearchEngineScreenContract.SearchEngineSettingsView> SearchEngineSettingsPresenter<V> newSearchEngineSettingsPresenter(
      ISearchEngineInteractor interactor) {
    return new SearchEngineSettingsPresenter<V>(interactor);
  }
}
