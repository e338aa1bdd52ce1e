/*
 * Builds MediaViewerInteractor for Dagger, either through a Provider of the database or directly
 * from a database instance.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaViewerInteractor_Factory implements Factory<MediaViewerInteractor> {
  private final Provider<KodeDatabase> databaseProvider;

  public MediaViewerInteractor_Factory(Provider<KodeDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MediaViewerInteractor get() {
    // Pulls a database from the provider on every call, so each get returns a new interactor.
    return provideInstance(databaseProvider);
  }

  public static MediaViewerInteractor provideInstance(Provider<KodeDatabase> databaseProvider) {
    return new MediaViewerInteractor(databaseProvider.get());
  }

  public static MediaViewerInteractor_Factory create(Provider<KodeDatabase> databaseProvider) {
    return new MediaViewerInteractor_Factory(databaseProvider);
  }

  /**
   * Skips the provider for callers that already hold a database.
   */
  public static MediaViewerInteractor newMediaViewerInteractor(KodeDatabase database) {
    return new MediaViewerInteractor(database);
  }
}
