/*
 * Builds the search engine settings presenter for injection. get() fetches a
 * SearchEngineSettingsPresenter parameterised on SearchEngineSettingsView from the provider and
 * passes it through the module's provideSearchEngineSettingsPresenter. The result is returned as
 * the SearchEngineScreenContract presenter type. Construction only stores the module and provider,
 * and all work happens per call with no caching in between. So the provider decides whether
 * successive calls see one presenter or several.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineScreenContract;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvidesSearchEngineSettingsPresenterFactory implements Factory<SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> {
  private final ActivityModule module;

  private final Provider<SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> presenterProvider;

  public ActivityModule_ProvidesSearchEngineSettingsPresenterFactory(ActivityModule module,
      Provider<SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> provideInstance(ActivityModule module,
      Provider<SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> presenterProvider) {
    // The provider runs first, so the module method receives a built presenter.
    return proxyProvideSearchEngineSettingsPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvidesSearchEngineSettingsPresenterFactory create(ActivityModule module,
      Provider<SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> presenterProvider) {
    return new ActivityModule_ProvidesSearchEngineSettingsPresenterFactory(module, presenterProvider);
  }

  public static SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> proxyProvideSearchEngineSettingsPresenter(ActivityModule instance, SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> presenter) {
    // A null result from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSearchEngineSettingsPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
