/*
 * Provides ISearchEngineInteractor. get() takes a SearchEngineInteractor from the provider and
 * returns what the module's provideSearchEngineInteractor gives back. Each call repeats the
 * lookup, since nothing is stored beyond the module and provider.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.searchengine.ISearchEngineInteractor;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvidesSearchEngineInteractorFactory implements Factory<ISearchEngineInteractor> {
  private final ActivityModule module;

  private final Provider<SearchEngineInteractor> interactorProvider;

  public ActivityModule_ProvidesSearchEngineInteractorFactory(ActivityModule module,
      Provider<SearchEngineInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ISearchEngineInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static ISearchEngineInteractor provideInstance(ActivityModule module,
      Provider<SearchEngineInteractor> interactorProvider) {
    return proxyProvideSearchEngineInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvidesSearchEngineInteractorFactory create(ActivityModule module,
      Provider<SearchEngineInteractor> interactorProvider) {
    // Static counterpart of the constructor, taking the same two dependencies.
    return new ActivityModule_ProvidesSearchEngineInteractorFactory(module, interactorProvider);
  }

  public static ISearchEngineInteractor proxyProvideSearchEngineInteractor(ActivityModule instance, SearchEngineInteractor interactor) {
    // If the module yields null, a NullPointerException with this message is thrown rather than
    // the null being returned.
    return Preconditions.checkNotNull(instance.provideSearchEngineInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
