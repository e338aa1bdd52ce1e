/*
 * Dagger member injector for NewsListFragment. injectMembers takes one presenter from the provider
 * and sets the fragment's mPresenter field.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  /**
   * Typed for the NewsListView view type, the same type the fragment's field declares.
   */
  private final Provider<NewsListContract.NewsListPresenter<NewsListContract.NewsListView>> mPresenterProvider;

  public NewsListFragment_MembersInjector(
      Provider<NewsListContract.NewsListPresenter<NewsListContract.NewsListView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NewsListFragment> create(
      Provider<NewsListContract.NewsListPresenter<NewsListContract.NewsListView>> mPresenterProvider) {
    return new NewsListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * A plain field write, so mPresenter must stay visible to this package. It can also be called
   * with a presenter already in hand.
   */
  public static void injectMPresenter(NewsListFragment instance,
      NewsListContract.NewsListPresenter<NewsListContract.NewsListView> mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
