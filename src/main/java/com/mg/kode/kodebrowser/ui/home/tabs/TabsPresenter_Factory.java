/*
 * Builds TabsPresenter instances for dependency injection from providers of its two dependencies.
 * get asks both providers for values on each call and returns a new presenter every time, with no
 * caching here. create wraps providers in a factory, and newTabsPresenter builds a presenter
 * directly from ready instances without touching any provider.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabsPresenter_Factory implements Factory<TabsPresenter> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<ITabsInteractor> interactorProvider;

  public TabsPresenter_Factory(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<ITabsInteractor> interactorProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TabsPresenter get() {
    return provideInstance(preferenceManagerProvider, interactorProvider);
  }

  public static TabsPresenter provideInstance(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<ITabsInteractor> interactorProvider) {
    // The providers are queried in constructor-argument order: the preference manager first, then
    // the interactor.
    return new TabsPresenter(preferenceManagerProvider.get(), interactorProvider.get());
  }

  public static TabsPresenter_Factory create(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<ITabsInteractor> interactorProvider) {
    return new TabsPresenter_Factory(preferenceManagerProvider, interactorProvider);
  }

  public static TabsPresenter newTabsPresenter(
      PreferenceManager preferenceManager, ITabsInteractor interactor) {
    return new TabsPresenter(preferenceManager, interactor);
  }
}
