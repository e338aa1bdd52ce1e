/*
 * Builds SearchEngineInteractor objects from a repository provider. get calls the provider and
 * constructs a new interactor each time, so this factory keeps no instance; whether the repository
 * is shared depends on that provider. create wraps a provider, and newSearchEngineInteractor
 * builds directly from a repository already in hand.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import com.mg.kode.kodebrowser.data.SearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchEngineInteractor_Factory implements Factory<SearchEngineInteractor> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  public SearchEngineInteractor_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public SearchEngineInteractor get() {
    return provideInstance(searchRepositoryProvider);
  }

  public static SearchEngineInteractor provideInstance(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchEngineInteractor(searchRepositoryProvider.get());
  }

  public static SearchEngineInteractor_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchEngineInteractor_Factory(searchRepositoryProvider);
  }

  public static SearchEngineInteractor newSearchEngineInteractor(SearchRepository searchRepository) {
    return new SearchEngineInteractor(searchRepository);
  }
}
