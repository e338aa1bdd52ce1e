/*
 * Dagger factory for NewsFeedPresenter. get takes one interactor from the provider and returns a
 * new presenter on each call.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * V only fixes the presenter's view type; the factory's work does not depend on it.
 */
public final class NewsFeedPresenter_Factory<V extends NewsFeedSectionContract.NewsFeedView>
    implements Factory<NewsFeedPresenter<V>> {
  private final Provider<INewsInteractor> interactorProvider;

  public NewsFeedPresenter_Factory(Provider<INewsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NewsFeedPresenter<V> get() {
    return provideInstance(interactorProvider);
  }

  /**
   * Static, so it declares its own V, separate from the class's V. get lets it infer V from its
   * return type.
   */
  public static <V extends NewsFeedSectionContract.NewsFeedView> NewsFeedPresenter<V> provideInstance(
      Provider<INewsInteractor> interactorProvider) {
    return new NewsFeedPresenter<V>(interactorProvider.get());
  }

  public static <V extends NewsFeedSectionContract.NewsFeedView> NewsFeedPresenter_Factory<V> create(
      Provider<INewsInteractor> interactorProvider) {
    return new NewsFeedPresenter_Factory<V>(interactorProvider);
  }

  public static <V extends NewsFeedSectionContract.NewsFeedView> NewsFeedPresenter<V> newNewsFeedPresenter(
      INewsInteractor interactor) {
    return new NewsFeedPresenter<V>(interactor);
  }
}
