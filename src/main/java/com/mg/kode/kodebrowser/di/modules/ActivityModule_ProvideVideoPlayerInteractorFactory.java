/*
 * Exposes VideoPlayerInteractor to the graph as IVideoPlayerInteractor by routing through
 * ActivityModule.provideVideoPlayerInteractor. get pulls a fresh value from the interactor
 * provider, hands it to the module through the static proxy, and null-checks the result. The
 * factory keeps no instance of its own, so how often a new interactor is made depends on the
 * provider it was created with.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.videoplayer.IVideoPlayerInteractor;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideVideoPlayerInteractorFactory implements Factory<IVideoPlayerInteractor> {
  private final ActivityModule module;

  /**
   * The source of the concrete interactor; each get calls it once.
   */
  private final Provider<VideoPlayerInteractor> interactorProvider;

  public ActivityModule_ProvideVideoPlayerInteractorFactory(ActivityModule module,
      Provider<VideoPlayerInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IVideoPlayerInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IVideoPlayerInteractor provideInstance(ActivityModule module,
      Provider<VideoPlayerInteractor> interactorProvider) {
    // The provider is read before the module method runs, so the module only ever sees a built
    // interactor.
    return proxyProvideVideoPlayerInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvideVideoPlayerInteractorFactory create(ActivityModule module,
      Provider<VideoPlayerInteractor> interactorProvider) {
    return new ActivityModule_ProvideVideoPlayerInteractorFactory(module, interactorProvider);
  }

  public static IVideoPlayerInteractor proxyProvideVideoPlayerInteractor(ActivityModule instance,
      VideoPlayerInteractor videoPlayerInteractor) {
    // Passes the interactor straight back, so a null here can only come from the provider;
    // checkNotNull then throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideVideoPlayerInteractor(videoPlayerInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
