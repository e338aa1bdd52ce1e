/*
 * Supplies INewsInteractor. get() takes a NewsInteractor from the provider and returns the value
 * from the module's provideNewsInteractor, reached through proxyProvideNewsInteractor. A fresh
 * provider lookup is made for every call.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.news_feed_section.INewsInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvidesNewsInteractorInteractorFactory implements Factory<INewsInteractor> {
  private final ActivityModule module;

  private final Provider<NewsInteractor> interactorProvider;

  public ActivityModule_ProvidesNewsInteractorInteractorFactory(ActivityModule module,
      Provider<NewsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public INewsInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static INewsInteractor provideInstance(ActivityModule module,
      Provider<NewsInteractor> interactorProvider) {
    // The provider is resolved before the module method runs, so lookup failures surface first.
    return proxyProvideNewsInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvidesNewsInteractorInteractorFactory create(ActivityModule module,
      Provider<NewsInteractor> interactorProvider) {
    return new ActivityModule_ProvidesNewsInteractorInteractorFactory(module, interactorProvider);
  }

  public static INewsInteractor proxyProvideNewsInteractor(ActivityModule instance, NewsInteractor interactor) {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNewsInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
