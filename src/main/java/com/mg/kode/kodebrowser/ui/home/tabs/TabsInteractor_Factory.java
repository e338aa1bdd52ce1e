/*
 * Constructs TabsInteractor objects from three repository providers: tabs, bookmarks and quick
 * launch. get delegates to provideInstance, which asks each provider for a value and passes the
 * values to the constructor. create bundles the providers into a factory, and newTabsInteractor
 * builds from repositories already in hand. Nothing is cached, so every get makes a new interactor
 * with freshly provided repositories.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabsInteractor_Factory implements Factory<TabsInteractor> {
  private final Provider<TabsRepository> tabsRepositoryProvider;

  private final Provider<BookmarksRepository> bookmarksRepositoryProvider;

  private final Provider<QuickLaunchRepository> quickLaunchRepositoryProvider;

  public TabsInteractor_Factory(Provider<TabsRepository> tabsRepositoryProvider,
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    this.tabsRepositoryProvider = tabsRepositoryProvider;
    this.bookmarksRepositoryProvider = bookmarksRepositoryProvider;
    this.quickLaunchRepositoryProvider = quickLaunchRepositoryProvider;
  }

  @Override
  public TabsInteractor get() {
    // Passing the providers rather than their values delays each repository lookup until an
    // interactor is actually built.
    return provideInstance(tabsRepositoryProvider, bookmarksRepositoryProvider, quickLaunchRepositoryProvider);
  }

  public static TabsInteractor provideInstance(Provider<TabsRepository> tabsRepositoryProvider,
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    // The arguments follow the TabsInteractor constructor's order of tabs, bookmarks, then quick
    // launch. The three have different types, so swapping them would not compile.
    return new TabsInteractor(tabsRepositoryProvider.get(), bookmarksRepositoryProvider.get(),
        quickLaunchRepositoryProvider.get());
  }

  public static TabsInteractor_Factory create(Provider<TabsRepository> tabsRepositoryProvider,
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    return new TabsInteractor_Factory(tabsRepositoryProvider, bookmarksRepositoryProvider,
        quickLaunchRepositoryProvider);
  }

  public static TabsInteractor newTabsInteractor(TabsRepository tabsRepository,
      BookmarksRepository bookmarksRepository, QuickLaunchRepository quickLaunchRepository) {
    return new TabsInteractor(tabsRepository, bookmarksRepository, quickLaunchRepository);
  }
}
