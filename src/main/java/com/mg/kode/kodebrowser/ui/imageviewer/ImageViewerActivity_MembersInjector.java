/*
 * Sets ImageViewerActivity's presenter field to a presenter typed for ImageViewerContract.View,
 * taken from the provider each time injectMembers runs.
 */
package com.mg.kode.kodebrowser.ui.imageviewer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageViewerActivity_MembersInjector implements MembersInjector<ImageViewerActivity> {
  private final Provider<ImageViewerContract.Presenter<ImageViewerContract.View>> presenterProvider;

  public ImageViewerActivity_MembersInjector(
      Provider<ImageViewerContract.Presenter<ImageViewerContract.View>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ImageViewerActivity> create(
      Provider<ImageViewerContract.Presenter<ImageViewerContract.View>> presenterProvider) {
    return new ImageViewerActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ImageViewerActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ImageViewerActivity instance,
      ImageViewerContract.Presenter<ImageViewerContract.View> presenter) {
    // Writes the field directly, so it must stay non-private and in the same package as this
    // class.
    instance.presenter = presenter;
  }
}
