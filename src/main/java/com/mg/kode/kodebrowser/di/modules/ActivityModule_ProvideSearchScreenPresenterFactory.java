/*
 * Resolves the search screen's presenter. get() obtains a SearchScreenPresenter over SearchView
 * from the provider and sends it through the module's provideSearchScreenPresenter. The result is
 * returned as SearchScreenContract.SearchPresenter. The static proxy lets callers apply the module
 * step, with the same null check, to a presenter they already have.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.search.SearchScreenContract;
import com.mg.kode.kodebrowser.ui.home.search.SearchScreenPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideSearchScreenPresenterFactory implements Factory<SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView>> {
  private final ActivityModule module;

  /**
   * Consulted once per get(); whether the presenter is shared across calls depends on this
   * provider.
   */
  private final Provider<SearchScreenPresenter<SearchScreenContract.SearchView>> presenterProvider;

  public ActivityModule_ProvideSearchScreenPresenterFactory(ActivityModule module,
      Provider<SearchScreenPresenter<SearchScreenContract.SearchView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> provideInstance(ActivityModule module,
      Provider<SearchScreenPresenter<SearchScreenContract.SearchView>> presenterProvider) {
    return proxyProvideSearchScreenPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideSearchScreenPresenterFactory create(ActivityModule module,
      Provider<SearchScreenPresenter<SearchScreenContract.SearchView>> presenterProvider) {
    return new ActivityModule_ProvideSearchScreenPresenterFactory(module, presenterProvider);
  }

  public static SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> proxyProvideSearchScreenPresenter(ActivityModule instance, SearchScreenPresenter<SearchScreenContract.SearchView> presenter) {
    // A null return from the module is reported as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSearchScreenPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
