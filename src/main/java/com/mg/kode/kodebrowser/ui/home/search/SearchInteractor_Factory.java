/*
 * Builds SearchInteractor objects for injection. get and provideInstance take a repository from
 * the provider and construct a new interactor; create wraps a provider in a factory, and
 * newSearchInteractor builds from a repository already in hand.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import com.mg.kode.kodebrowser.data.SearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchInteractor_Factory implements Factory<SearchInteractor> {
  private final Provider<SearchRepository> repositoryProvider;

  public SearchInteractor_Factory(Provider<SearchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchInteractor get() {
    return provideInstance(repositoryProvider);
  }

  public static SearchInteractor provideInstance(Provider<SearchRepository> repositoryProvider) {
    // Nothing is cached, so every call makes a new interactor.
    return new SearchInteractor(repositoryProvider.get());
  }

  public static SearchInteractor_Factory create(Provider<SearchRepository> repositoryProvider) {
    return new SearchInteractor_Factory(repositoryProvider);
  }

  public static SearchInteractor newSearchInteractor(SearchRepository repository) {
    return new SearchInteractor(repository);
  }
}
