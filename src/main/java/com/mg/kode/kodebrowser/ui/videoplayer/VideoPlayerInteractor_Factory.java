/*
 * Dagger factory for VideoPlayerInteractor: get builds a new interactor from the database Provider
 * on each call. The static methods let the graph create the factory, or build an interactor from a
 * database it already has.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoPlayerInteractor_Factory implements Factory<VideoPlayerInteractor> {
  private final Provider<KodeDatabase> databaseProvider;

  public VideoPlayerInteractor_Factory(Provider<KodeDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public VideoPlayerInteractor get() {
    return provideInstance(databaseProvider);
  }

  public static VideoPlayerInteractor provideInstance(Provider<KodeDatabase> databaseProvider) {
    return new VideoPlayerInteractor(databaseProvider.get());
  }

  public static VideoPlayerInteractor_Factory create(Provider<KodeDatabase> databaseProvider) {
    return new VideoPlayerInteractor_Factory(databaseProvider);
  }

  public static VideoPlayerInteractor newVideoPlayerInteractor(KodeDatabase database) {
    return new VideoPlayerInteractor(database);
  }
}
