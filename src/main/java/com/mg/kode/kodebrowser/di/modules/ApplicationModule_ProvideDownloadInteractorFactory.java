/*
 * Narrows a DownloadInteractor to the IDownloadInteractor interface. get() takes the concrete
 * interactor from its provider and passes it to ApplicationModule.provideDownloadInteractor. The
 * proxy method throws a NullPointerException if the module returns null. Nothing is cached here,
 * so each get() resolves the concrete interactor again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.download.DownloadInteractor;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideDownloadInteractorFactory implements Factory<IDownloadInteractor> {
  private final ApplicationModule module;

  /**
   * Read only inside provideInstance, once for each get() on this factory.
   */
  private final Provider<DownloadInteractor> interactorProvider;

  public ApplicationModule_ProvideDownloadInteractorFactory(ApplicationModule module,
      Provider<DownloadInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IDownloadInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IDownloadInteractor provideInstance(ApplicationModule module,
      Provider<DownloadInteractor> interactorProvider) {
    return proxyProvideDownloadInteractor(module, interactorProvider.get());
  }

  public static ApplicationModule_ProvideDownloadInteractorFactory create(ApplicationModule module,
      Provider<DownloadInteractor> interactorProvider) {
    return new ApplicationModule_ProvideDownloadInteractorFactory(module, interactorProvider);
  }

  /**
   * Static, so a caller holding the module and an interactor can skip the provider.
   */
  public static IDownloadInteractor proxyProvideDownloadInteractor(ApplicationModule instance, DownloadInteractor interactor) {
    return Preconditions.checkNotNull(instance.provideDownloadInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
