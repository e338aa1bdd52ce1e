package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new repository from what the providers give at that moment;
 * the component keeps one by wrapping this factory in DoubleCheck.
 */
public final class DefaultTabsRepository_Factory implements Factory<DefaultTabsRepository> {
  private final Provider<KodeDatabase> databaseProvider;

  /**
   * Keeps the provider only. The database is not requested until get() runs.
   */
  public DefaultTabsRepository_Factory(
      Provider<KodeDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DefaultTabsRepository get() {
    return provideInstance(databaseProvider);
  }

  public static DefaultTabsRepository provideInstance(
      Provider<KodeDatabase> databaseProvider) {
    // The provider is asked for the database once per new repository.
    return new DefaultTabsRepository(databaseProvider.get());
  }

  /**
   * Used while wiring the component. Nothing is resolved until get() is called.
   */
  public static DefaultTabsRepository_Factory create(
      Provider<KodeDatabase> databaseProvider) {
    return new DefaultTabsRepository_Factory(databaseProvider);
  }

  /**
   * Skips the provider, for callers that already hold a database.
   */
  public static DefaultTabsRepository newDefaultTabsRepository(KodeDatabase database) {
    return new DefaultTabsRepository(database);
  }
}
