/*
 * Produces the news feed section's presenter. get() pulls a NewsFeedPresenter parameterised on
 * NewsFeedView from the provider and gives it to the module's provideNewsFeedPresenter. The result
 * is returned as NewsFeedSectionContract.NewsFeedPresenter. Every call shares the same module
 * instance, while the presenter is whatever the provider returns each time.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedPresenter;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedSectionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideNewsFeedPresenterFactory implements Factory<NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> {
  private final ActivityModule module;

  private final Provider<NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> presenterProvider;

  public ActivityModule_ProvideNewsFeedPresenterFactory(ActivityModule module,
      Provider<NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> get() {
    // Same route as provideInstance, using this factory's stored module and provider.
    return provideInstance(module, presenterProvider);
  }

  public static NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> provideInstance(ActivityModule module,
      Provider<NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> presenterProvider) {
    return proxyProvideNewsFeedPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideNewsFeedPresenterFactory create(ActivityModule module,
      Provider<NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> presenterProvider) {
    return new ActivityModule_ProvideNewsFeedPresenterFactory(module, presenterProvider);
  }

  public static NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> proxyProvideNewsFeedPresenter(ActivityModule instance, NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> presenter) {
    // Null from the module method is converted into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNewsFeedPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
