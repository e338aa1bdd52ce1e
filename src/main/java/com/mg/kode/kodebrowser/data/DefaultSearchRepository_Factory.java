/*
 * Lets Dagger build DefaultSearchRepository from three providers: the database, the Google API
 * client and the preference manager. get() queries all three each time it builds. The static
 * create and new methods let the component make the factory, or, with ready dependencies, the
 * repository itself.
 */
package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.network.GoogleAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new repository from what the providers give at that moment;
 * the component keeps one by wrapping this factory in DoubleCheck.
 */
public final class DefaultSearchRepository_Factory implements Factory<DefaultSearchRepository> {
  private final Provider<KodeDatabase> databaseProvider;

  private final Provider<GoogleAPI> googleAPIProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public DefaultSearchRepository_Factory(
      Provider<KodeDatabase> databaseProvider,
      Provider<GoogleAPI> googleAPIProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.googleAPIProvider = googleAPIProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public DefaultSearchRepository get() {
    // Delegates to the static builder, so get() and direct static use build the repository the
    // same way.
    return provideInstance(databaseProvider, googleAPIProvider, preferenceManagerProvider);
  }

  public static DefaultSearchRepository provideInstance(
      Provider<KodeDatabase> databaseProvider,
      Provider<GoogleAPI> googleAPIProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Providers are queried in argument order: database, then API client, then preferences.
    return new DefaultSearchRepository(databaseProvider.get(), googleAPIProvider.get(), preferenceManagerProvider.get());
  }

  public static DefaultSearchRepository_Factory create(
      Provider<KodeDatabase> databaseProvider,
      Provider<GoogleAPI> googleAPIProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Only stores the providers; nothing is built or queried until get().
    return new DefaultSearchRepository_Factory(databaseProvider, googleAPIProvider, preferenceManagerProvider);
  }

  public static DefaultSearchRepository newDefaultSearchRepository(KodeDatabase database, GoogleAPI googleAPI, PreferenceManager preferenceManager) {
    // For callers that already hold all three dependencies and need no providers.
    return new DefaultSearchRepository(database, googleAPI, preferenceManager);
  }
}
