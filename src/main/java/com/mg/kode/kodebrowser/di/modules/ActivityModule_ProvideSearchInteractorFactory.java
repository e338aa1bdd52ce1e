/*
 * Hands out ISearchInteractor. get() fetches a SearchInteractor from the provider, passes it
 * through the module's provideSearchInteractor, and returns the checked value. No result is
 * cached, so each call goes back to the provider.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.search.ISearchInteractor;
import com.mg.kode.kodebrowser.ui.home.search.SearchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideSearchInteractorFactory implements Factory<ISearchInteractor> {
  private final ActivityModule module;

  private final Provider<SearchInteractor> interactorProvider;

  public ActivityModule_ProvideSearchInteractorFactory(ActivityModule module,
      Provider<SearchInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ISearchInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static ISearchInteractor provideInstance(ActivityModule module,
      Provider<SearchInteractor> interactorProvider) {
    return proxyProvideSearchInteractor(module, interactorProvider.get());
  }

  /**
   * Equivalent to the constructor; builds the factory from its two dependencies.
   */
  public static ActivityModule_ProvideSearchInteractorFactory create(ActivityModule module,
      Provider<SearchInteractor> interactorProvider) {
    return new ActivityModule_ProvideSearchInteractorFactory(module, interactorProvider);
  }

  public static ISearchInteractor proxyProvideSearchInteractor(ActivityModule instance, SearchInteractor interactor) {
    // NullPointerException with this message is thrown if the module returns null.
    return Preconditions.checkNotNull(instance.provideSearchInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
