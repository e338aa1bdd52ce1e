/*
 * Supplies MediaViewerContract.Presenter. get() calls provideInstance, which fetches a
 * MediaViewerPresenter from the provider and passes it to the module's provideMediaViewerPresenter
 * before returning it. A new provider lookup happens on each call.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerContract;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideMediaViewerPresenterFactory implements Factory<MediaViewerContract.Presenter> {
  private final ActivityModule module;

  private final Provider<MediaViewerPresenter> presenterProvider;

  public ActivityModule_ProvideMediaViewerPresenterFactory(ActivityModule module,
      Provider<MediaViewerPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public MediaViewerContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static MediaViewerContract.Presenter provideInstance(ActivityModule module,
      Provider<MediaViewerPresenter> presenterProvider) {
    // The module method receives a presenter already built by the provider.
    return proxyProvideMediaViewerPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideMediaViewerPresenterFactory create(ActivityModule module,
      Provider<MediaViewerPresenter> presenterProvider) {
    return new ActivityModule_ProvideMediaViewerPresenterFactory(module, presenterProvider);
  }

  public static MediaViewerContract.Presenter proxyProvideMediaViewerPresenter(ActivityModule instance, MediaViewerPresenter presenter) {
    // Guards the non-@Nullable contract: a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideMediaViewerPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
