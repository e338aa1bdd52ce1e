/*
 * Dagger factory for NewsListPresenter. get reads one interactor from the provider and builds a
 * new presenter on each call.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import com.mg.kode.kodebrowser.ui.home.news_feed_section.INewsInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * V is only the presenter's view type; it changes nothing the factory does.
 */
public final class NewsListPresenter_Factory<V extends NewsListContract.NewsListView>
    implements Factory<NewsListPresenter<V>> {
  private final Provider<INewsInteractor> interactorProvider;

  public NewsListPresenter_Factory(Provider<INewsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NewsListPresenter<V> get() {
    return provideInstance(interactorProvider);
  }

  /**
   * The static methods declare their own V, and get lets provideInstance infer it.
   * newNewsListPresenter takes an interactor directly, and create wraps a provider.
   */
  public static <V extends NewsListContract.NewsListView> NewsListPresenter<V> provideInstance(
      Provider<INewsInteractor> interactorProvider) {
    return new NewsListPresenter<V>(interactorProvider.get());
  }

  public static <V extends NewsListContract.NewsListView> NewsListPresenter_Factory<V> create(
      Provider<INewsInteractor> interactorProvider) {
    return new NewsListPresenter_Factory<V>(interactorProvider);
  }

  public static <V extends NewsListContract.NewsListView> NewsListPresenter<V> newNewsListPresenter(
      INewsInteractor interactor) {
    return new NewsListPresenter<V>(interactor);
  }
}
