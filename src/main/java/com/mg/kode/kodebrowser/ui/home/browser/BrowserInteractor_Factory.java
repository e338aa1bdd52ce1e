/*
 * Dagger factory for BrowserInteractor. It keeps providers for a context, the tabs repository and
 * the histories repository, and get builds a new interactor from one value of each.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.content.Context;

import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowserInteractor_Factory implements Factory<BrowserInteractor> {
  private final Provider<Context> contextProvider;

  private final Provider<TabsRepository> tabsRepositoryProvider;

  private final Provider<HistoriesRepository> historiesRepositoryProvider;

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public BrowserInteractor_Factory(Provider<Context> contextProvider,
      Provider<TabsRepository> tabsRepositoryProvider,
      Provider<HistoriesRepository> historiesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.tabsRepositoryProvider = tabsRepositoryProvider;
    this.historiesRepositoryProvider = historiesRepositoryProvider;
  }

  @Override
  public BrowserInteractor get() {
    return provideInstance(contextProvider, tabsRepositoryProvider, historiesRepositoryProvider);
  }

  /**
   * The argument order matches the BrowserInteractor constructor: context, tabs, histories. The
   * two repository providers have different types, so swapping them would not compile.
   */
  public static BrowserInteractor provideInstance(Provider<Context> contextProvider,
      Provider<TabsRepository> tabsRepositoryProvider,
      Provider<HistoriesRepository> historiesRepositoryProvider) {
    return new BrowserInteractor(contextProvider.get(), tabsRepositoryProvider.get(),
        historiesRepositoryProvider.get());
  }

  /**
   * create wraps the providers in a factory. newBrowserInteractor below takes the three values
   * directly.
   */
  public static BrowserInteractor_Factory create(Provider<Context> contextProvider,
      Provider<TabsRepository> tabsRepositoryProvider,
      Provider<HistoriesRepository> historiesRepositoryProvider) {
    return new BrowserInteractor_Factory(contextProvider, tabsRepositoryProvider,
        historiesRepositoryProvider);
  }

  public static BrowserInteractor newBrowserInteractor(Context context,
      TabsRepository tabsRepository, HistoriesRepository historiesRepository) {
    return new BrowserInteractor(context, tabsRepository, historiesRepository);
  }
}
