/*
 * Dagger factory for NewsInteractor. get reads one repository from the provider and builds a new
 * interactor on each call.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import com.mg.kode.kodebrowser.data.NewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsInteractor_Factory implements Factory<NewsInteractor> {
  private final Provider<NewsRepository> repositoryProvider;

  public NewsInteractor_Factory(Provider<NewsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsInteractor get() {
    return provideInstance(repositoryProvider);
  }

  /**
   * Used by get. newNewsInteractor below does the same with a repository already in hand, and
   * create wraps a provider in a factory.
   */
  public static NewsInteractor provideInstance(Provider<NewsRepository> repositoryProvider) {
    return new NewsInteractor(repositoryProvider.get());
  }

  public static NewsInteractor_Factory create(Provider<NewsRepository> repositoryProvider) {
    return new NewsInteractor_Factory(repositoryProvider);
  }

  public static NewsInteractor newNewsInteractor(NewsRepository repository) {
    return new NewsInteractor(repository);
  }
}
