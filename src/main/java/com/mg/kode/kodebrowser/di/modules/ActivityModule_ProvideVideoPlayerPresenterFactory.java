/*
 * Exposes VideoPlayerPresenter to the graph as VideoPlayerContract.Presenter by routing through
 * ActivityModule.provideVideoPlayerPresenter. get pulls a value from the presenter provider,
 * passes it through the static proxy to the module, and null-checks what comes back. The factory
 * holds no presenter itself, so reuse across calls depends entirely on the provider it was given.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerContract;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideVideoPlayerPresenterFactory implements Factory<VideoPlayerContract.Presenter> {
  private final ActivityModule module;

  /**
   * Supplies the concrete presenter; queried once per get, with no caching in this class.
   */
  private final Provider<VideoPlayerPresenter> presenterProvider;

  public ActivityModule_ProvideVideoPlayerPresenterFactory(ActivityModule module,
      Provider<VideoPlayerPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public VideoPlayerContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static VideoPlayerContract.Presenter provideInstance(ActivityModule module,
      Provider<VideoPlayerPresenter> presenterProvider) {
    // Obtaining the presenter first means construction errors surface before the module method is
    // reached.
    return proxyProvideVideoPlayerPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideVideoPlayerPresenterFactory create(ActivityModule module,
      Provider<VideoPlayerPresenter> presenterProvider) {
    return new ActivityModule_ProvideVideoPlayerPresenterFactory(module, presenterProvider);
  }

  public static VideoPlayerContract.Presenter proxyProvideVideoPlayerPresenter(ActivityModule instance,
      VideoPlayerPresenter videoPlayerPresenter) {
    // The module returns its argument, so this throws NullPointerException only if the provider
    // produced null.
    return Preconditions.checkNotNull(instance.provideVideoPlayerPresenter(videoPlayerPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
