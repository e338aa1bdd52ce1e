/*
 * Resolves the news listing presenter behind NewsListContract. get() asks the provider for a
 * NewsListPresenter over NewsListView, passes it to the module's provideNewsListPresenter, and
 * returns the non-null result. The static create, provideInstance and proxy methods split the
 * steps so they can run without holding a factory.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListContract;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideNewsListPresenterFactory implements Factory<NewsListContract.NewsListPresenter<NewsListContract.NewsListView>> {
  private final ActivityModule module;

  /**
   * Resolved anew on each get(); no instance is kept here between calls.
   */
  private final Provider<NewsListPresenter<NewsListContract.NewsListView>> presenterProvider;

  public ActivityModule_ProvideNewsListPresenterFactory(ActivityModule module,
      Provider<NewsListPresenter<NewsListContract.NewsListView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public NewsListContract.NewsListPresenter<NewsListContract.NewsListView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static NewsListContract.NewsListPresenter<NewsListContract.NewsListView> provideInstance(ActivityModule module,
      Provider<NewsListPresenter<NewsListContract.NewsListView>> presenterProvider) {
    return proxyProvideNewsListPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideNewsListPresenterFactory create(ActivityModule module,
      Provider<NewsListPresenter<NewsListContract.NewsListView>> presenterProvider) {
    return new ActivityModule_ProvideNewsListPresenterFactory(module, presenterProvider);
  }

  public static NewsListContract.NewsListPresenter<NewsListContract.NewsListView> proxyProvideNewsListPresenter(ActivityModule instance, NewsListPresenter<NewsListContract.NewsListView> presenter) {
    // If the module method returns null, a NullPointerException with this message is thrown
    // instead.
    return Preconditions.checkNotNull(instance.provideNewsListPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
