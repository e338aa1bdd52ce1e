/*
 * Yields the image viewer's presenter typed by its contract. get() obtains an ImageViewerPresenter
 * for ImageViewerContract.View from the provider, and the module's provideImageViewerPresenter
 * returns the value handed to the caller. The static methods expose the same two steps, provider
 * lookup then module call, for use without an instance.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerContract;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideImageViewerPresenterFactory implements Factory<ImageViewerContract.Presenter<ImageViewerContract.View>> {
  private final ActivityModule module;

  /**
   * Queried on every get(); this class adds no caching of its own.
   */
  private final Provider<ImageViewerPresenter<ImageViewerContract.View>> presenterProvider;

  public ActivityModule_ProvideImageViewerPresenterFactory(ActivityModule module,
      Provider<ImageViewerPresenter<ImageViewerContract.View>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ImageViewerContract.Presenter<ImageViewerContract.View> get() {
    return provideInstance(module, presenterProvider);
  }

  public static ImageViewerContract.Presenter<ImageViewerContract.View> provideInstance(ActivityModule module,
      Provider<ImageViewerPresenter<ImageViewerContract.View>> presenterProvider) {
    return proxyProvideImageViewerPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideImageViewerPresenterFactory create(ActivityModule module,
      Provider<ImageViewerPresenter<ImageViewerContract.View>> presenterProvider) {
    return new ActivityModule_ProvideImageViewerPresenterFactory(module, presenterProvider);
  }

  public static ImageViewerContract.Presenter<ImageViewerContract.View> proxyProvideImageViewerPresenter(ActivityModule instance, ImageViewerPresenter<ImageViewerContract.View> presenter) {
    // If the module returns null, Preconditions raises a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideImageViewerPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
