package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new repository from what the providers give at that moment;
 * the component keeps one by wrapping this factory in DoubleCheck.
 */
public final class DefaultHistoriesRepository_Factory implements Factory<DefaultHistoriesRepository> {
  private final Provider<KodeDatabase> databaseProvider;

  public DefaultHistoriesRepository_Factory(
      Provider<KodeDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DefaultHistoriesRepository get() {
    return provideInstance(databaseProvider);
  }

  public static DefaultHistoriesRepository provideInstance(
      Provider<KodeDatabase> databaseProvider) {
    return new DefaultHistoriesRepository(databaseProvider.get());
  }

  public static DefaultHistoriesRepository_Factory create(
      Provider<KodeDatabase> databaseProvider) {
    // Only stores the provider; the database isn't read from it until get().
    return new DefaultHistoriesRepository_Factory(databaseProvider);
  }

  /**
   * Builds the repository straight from the given database, without going through the provider.
   */
  public static DefaultHistoriesRepository newDefaultHistoriesRepository(KodeDatabase database) {
    return new DefaultHistoriesRepository(database);
  }
}
