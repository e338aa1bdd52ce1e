/*
 * Lets Dagger build DefaultQuickLaunchRepository from providers of the database and the
 * application context, through get() or the static helpers.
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
public final class DefaultQuickLaunchRepository_Factory implements Factory<DefaultQuickLaunchRepository> {
  private final Provider<KodeDatabase> databaseProvider;

  private final Provider<Context> contextProvider;

  public DefaultQuickLaunchRepository_Factory(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultQuickLaunchRepository get() {
    return provideInstance(databaseProvider, contextProvider);
  }

  public static DefaultQuickLaunchRepository provideInstance(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    // Both providers are queried only here, at build time, not when the factory is created.
    return new DefaultQuickLaunchRepository(databaseProvider.get(), contextProvider.get());
  }

  public static DefaultQuickLaunchRepository_Factory create(
      Provider<KodeDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    // Stores the providers without calling them.
    return new DefaultQuickLaunchRepository_Factory(databaseProvider, contextProvider);
  }

  public static DefaultQuickLaunchRepository newDefaultQuickLaunchRepository(KodeDatabase database, Context context) {
    // For code that already holds the database and context and needs no providers.
    return new DefaultQuickLaunchRepository(database, context);
  }
}
