/*
 * Makes MediaViewerPresenter instances from a MediaViewerInteractor, a BrowserInteractor and an
 * ILoadMediaInteractor. A factory object keeps three providers, and on each get() it pulls one
 * value from each and builds a new presenter. The static methods do the same from providers, or
 * from values already in hand.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaViewerPresenter_Factory implements Factory<MediaViewerPresenter> {
  private final Provider<MediaViewerInteractor> mediaViewerInteractorProvider;

  private final Provider<BrowserInteractor> browserInteractorProvider;

  private final Provider<ILoadMediaInteractor> loadMediaInteractorProvider;

  public MediaViewerPresenter_Factory(Provider<MediaViewerInteractor> mediaViewerInteractorProvider,
      Provider<BrowserInteractor> browserInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    this.mediaViewerInteractorProvider = mediaViewerInteractorProvider;
    this.browserInteractorProvider = browserInteractorProvider;
    this.loadMediaInteractorProvider = loadMediaInteractorProvider;
  }

  @Override
  public MediaViewerPresenter get() {
    // No instance is cached, so every get() returns a distinct presenter with freshly provided
    // dependencies.
    return provideInstance(mediaViewerInteractorProvider, browserInteractorProvider, loadMediaInteractorProvider);
  }

  public static MediaViewerPresenter provideInstance(
      Provider<MediaViewerInteractor> mediaViewerInteractorProvider,
      Provider<BrowserInteractor> browserInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    // Dependencies are pulled in constructor order: media viewer, browser, then media loading.
    return new MediaViewerPresenter(mediaViewerInteractorProvider.get(), browserInteractorProvider.get(),
        loadMediaInteractorProvider.get());
  }

  /**
   * Only stores the providers; nothing is provided until get().
   */
  public static MediaViewerPresenter_Factory create(
      Provider<MediaViewerInteractor> mediaViewerInteractorProvider,
      Provider<BrowserInteractor> browserInteractorProvider,
      Provider<ILoadMediaInteractor> loadMediaInteractorProvider) {
    return new MediaViewerPresenter_Factory(mediaViewerInteractorProvider, browserInteractorProvider,
        loadMediaInteractorProvider);
  }

  /**
   * For callers that already hold the three interactors and need no providers.
   */
  public static MediaViewerPresenter newMediaViewerPresenter(MediaViewerInteractor mediaViewerInteractor,
      BrowserInteractor browserInteractor, ILoadMediaInteractor loadMediaInteractor) {
    return new MediaViewerPresenter(mediaViewerInteractor, browserInteractor, loadMediaInteractor);
  }
}
