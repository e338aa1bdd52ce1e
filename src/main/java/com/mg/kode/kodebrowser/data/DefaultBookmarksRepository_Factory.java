/*
 * Lets Dagger build DefaultBookmarksRepository from a database provider and a context provider,
 * either through get() on an instance or through the static helpers.
 */
package com.mg.kode.kodebrowser.data;

import android.content.Context;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new repository from what the providers give at that moment;
 * the component keeps one by wrapping this factory in DoubleCheck.
 */
public final class DefaultBookmarksRepository_Factory implements Factory<DefaultBookmarksRepository> {
  private final Provider<KodeDatabase> databaseProvider;

  private final Provider<Context> contextProvider;

  public DefaultBookmarksRepository_Factory(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultBookmarksRepository get() {
    return provideInstance(databaseProvider, contextProvider);
  }

  public static DefaultBookmarksRepository provideInstance(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    // The providers are queried only here, so a factory created before the database exists still
    // builds correctly once the database is available at get().
    return new DefaultBookmarksRepository(databaseProvider.get(), contextProvider.get());
  }

  public static DefaultBookmarksRepository_Factory create(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    // Only stores the providers; no repository is built until get() is called.
    return new DefaultBookmarksRepository_Factory(databaseProvider, contextProvider);
  }

  public static DefaultBookmarksRepository newDefaultBookmarksRepository(KodeDatabase database, Context context) {
    // For callers that already hold the database and context and need no providers.
    return new DefaultBookmarksRepository(database, context);
  }
}
