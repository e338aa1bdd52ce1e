/*
 * Exposes a LoadMediaInteractor as an ILoadMediaInteractor through
 * ApplicationModule.provideFinishedFilesInteractor. get() resolves the concrete interactor from
 * its provider, hands it to the module via the proxy method and returns the module's result. A
 * null from the module becomes a NullPointerException. No interactor is held here, so every get()
 * goes through the provider and the module again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.file_system.LoadMediaInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideFinishedFilesInteractorFactory implements Factory<ILoadMediaInteractor> {
  private final ApplicationModule module;

  private final Provider<LoadMediaInteractor> interactorProvider;

  public ApplicationModule_ProvideFinishedFilesInteractorFactory(ApplicationModule module,
      Provider<LoadMediaInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ILoadMediaInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static ILoadMediaInteractor provideInstance(ApplicationModule module,
      Provider<LoadMediaInteractor> interactorProvider) {
    // The provider is read first, so a failure in building the LoadMediaInteractor surfaces before
    // the module method is called.
    return proxyProvideFinishedFilesInteractor(module, interactorProvider.get());
  }

  public static ApplicationModule_ProvideFinishedFilesInteractorFactory create(ApplicationModule module,
      Provider<LoadMediaInteractor> interactorProvider) {
    return new ApplicationModule_ProvideFinishedFilesInteractorFactory(module, interactorProvider);
  }

  public static ILoadMediaInteractor proxyProvideFinishedFilesInteractor(ApplicationModule instance, LoadMediaInteractor interactor) {
    return Preconditions.checkNotNull(instance.provideFinishedFilesInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
