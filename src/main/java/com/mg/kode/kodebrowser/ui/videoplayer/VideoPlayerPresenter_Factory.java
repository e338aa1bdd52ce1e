/*
 * Supplies VideoPlayerPresenter instances to Dagger. It holds one provider for each constructor
 * dependency, and each get() pulls a value from both and constructs a new presenter, so no
 * instance is shared. The static helpers let the same construction be done without an instance of
 * this class.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoPlayerPresenter_Factory implements Factory<VideoPlayerPresenter> {
  private final Provider<IVideoPlayerInteractor> videoPlayerInteractorProvider;

  private final Provider<ILoadMediaInteractor> loadMediaInteractorProvider;

  public VideoPlayerPresenter_Factory(
      Provider<IVideoPlayerInteractor> videoPlayerInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    this.videoPlayerInteractorProvider = videoPlayerInteractorProvider;
    this.loadMediaInteractorProvider = loadMediaInteractorProvider;
  }

  @Override
  public VideoPlayerPresenter get() {
    // A fresh presenter on every call. Any scoping has to be applied by whatever wraps this
    // factory.
    return provideInstance(videoPlayerInteractorProvider, loadMediaInteractorProvider);
  }

  public static VideoPlayerPresenter provideInstance(
      Provider<IVideoPlayerInteractor> videoPlayerInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    // Providers are queried in constructor-argument order: the video interactor first, then the
    // media loader.
    return new VideoPlayerPresenter(
        videoPlayerInteractorProvider.get(), loadMediaInteractorProvider.get());
  }

  public static VideoPlayerPresenter_Factory create(
      Provider<IVideoPlayerInteractor> videoPlayerInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    // Only stores the providers. Nothing is resolved until get() is called.
    return new VideoPlayerPresenter_Factory(videoPlayerInteractorProvider, loadMediaInteractorProvider);
  }

  /** Proxies {@link VideoPlayerPresenter#VideoPlayerPresenter(IVideoPlayerInteractor, ILoadMediaInteractor)} */
  public static VideoPlayerPresenter newVideoPlayerPresenter(IVideoPlayerInteractor videoPlayerInteractor, ILoadMediaInteractor loadMediaInteractor) {
    return new VideoPlayerPresenter(videoPlayerInteractor, loadMediaInteractor);
  }
}
