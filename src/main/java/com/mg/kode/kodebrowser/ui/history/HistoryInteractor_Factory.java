/*
 * Builds HistoryInteractor for Dagger from Providers of the two repositories. get and
 * provideInstance fetch both repositories from their providers for each new instance, while
 * newHistoryInteractor takes repositories that are already built.
 */
package com.mg.kode.kodebrowser.ui.history;

import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryInteractor_Factory implements Factory<HistoryInteractor> {
  private final Provider<HistoriesRepository> historiesRepositoryProvider;

  private final Provider<QuickLaunchRepository> quickLaunchRepositoryProvider;

  public HistoryInteractor_Factory(
      Provider<HistoriesRepository> historiesRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    this.historiesRepositoryProvider = historiesRepositoryProvider;
    this.quickLaunchRepositoryProvider = quickLaunchRepositoryProvider;
  }

  @Override
  public HistoryInteractor get() {
    // Each call builds a new interactor; any reuse comes from a scope around this factory.
    return provideInstance(historiesRepositoryProvider, quickLaunchRepositoryProvider);
  }

  public static HistoryInteractor provideInstance(
      Provider<HistoriesRepository> historiesRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    // The order here, histories then quick launch, must match the HistoryInteractor constructor.
    return new HistoryInteractor(historiesRepositoryProvider.get(), quickLaunchRepositoryProvider.get());
  }

  public static HistoryInteractor_Factory create(
      Provider<HistoriesRepository> historiesRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    // Only stores the providers; nothing is fetched until get is called.
    return new HistoryInteractor_Factory(historiesRepositoryProvider, quickLaunchRepositoryProvider);
  }

  public static HistoryInteractor newHistoryInteractor(
      HistoriesRepository historiesRepository, QuickLaunchRepository quickLaunchRepository) {
    return new HistoryInteractor(historiesRepository, quickLaunchRepository);
  }
}
