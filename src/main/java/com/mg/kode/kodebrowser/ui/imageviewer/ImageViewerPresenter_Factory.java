/*
 * Builds an ImageViewerPresenter for any view type V from an IDownloadInteractor. The factory
 * object holds a provider and asks it for an interactor on each get(). The static methods build a
 * presenter straight from a provider, or from an interactor already in hand.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageViewerPresenter_Factory<V extends ImageViewerContract.View> implements Factory<ImageViewerPresenter<V>> {
  private final Provider<IDownloadInteractor> downloadInteractorProvider;

  public ImageViewerPresenter_Factory(Provider<IDownloadInteractor> downloadInteractorProvider) {
    this.downloadInteractorProvider = downloadInteractorProvider;
  }

  @Override
  public ImageViewerPresenter<V> get() {
    // Each call makes a new presenter; nothing is cached here.
    return provideInstance(downloadInteractorProvider);
  }

  public static <V extends ImageViewerContract.View> ImageViewerPresenter<V> provideInstance(
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    return new ImageViewerPresenter<V>(downloadInteractorProvider.get());
  }

  public static <V extends ImageViewerContract.View> ImageViewerPresenter_Factory<V> create(
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    return new ImageViewerPresenter_Factory<V>(downloadInteractorProvider);
  }

  public static <V extends ImageViewerContract.View> ImageViewerPresenter<V> newImageViewerPresenter(
      IDownloadInteractor downloadInteractor) {
    return new ImageViewerPresenter<V>(downloadInteractor);
  }
}
