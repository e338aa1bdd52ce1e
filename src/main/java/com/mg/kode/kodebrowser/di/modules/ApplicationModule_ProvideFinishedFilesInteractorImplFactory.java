/*
 * Builds a LoadMediaInteractor by passing the Context from its provider to
 * ApplicationModule.provideFinishedFilesInteractorImpl. get() calls the static provideInstance,
 * which resolves the Context and calls the proxy method. That method throws a NullPointerException
 * if the module returns null. Each get() repeats both steps, because no result is kept.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.content.Context;
import com.mg.kode.kodebrowser.ui.file_system.LoadMediaInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideFinishedFilesInteractorImplFactory implements Factory<LoadMediaInteractor> {
  private final ApplicationModule module;

  /**
   * Read on each get() and never at construction, so the Context only has to be available when an
   * interactor is requested.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideFinishedFilesInteractorImplFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadMediaInteractor get() {
    return provideInstance(module, contextProvider);
  }

  public static LoadMediaInteractor provideInstance(ApplicationModule module,
      Provider<Context> contextProvider) {
    return proxyProvideFinishedFilesInteractorImpl(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideFinishedFilesInteractorImplFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideFinishedFilesInteractorImplFactory(module, contextProvider);
  }

  public static LoadMediaInteractor proxyProvideFinishedFilesInteractorImpl(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideFinishedFilesInteractorImpl(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
