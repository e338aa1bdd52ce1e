/*
 * Exposes a DefaultNewsRepository as a NewsRepository by passing it from its provider to
 * ApplicationModule.provideNewsRepository. get() delegates to provideInstance, which resolves the
 * repository. It then calls the proxy method, which throws a NullPointerException when the module
 * returns null. The factory holds no repository.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.DefaultNewsRepository;
import com.mg.kode.kodebrowser.data.NewsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideNewsRepositoryFactory implements Factory<NewsRepository> {
  private final ApplicationModule module;

  private final Provider<DefaultNewsRepository> repositoryProvider;

  public ApplicationModule_ProvideNewsRepositoryFactory(ApplicationModule module,
      Provider<DefaultNewsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static NewsRepository provideInstance(ApplicationModule module,
      Provider<DefaultNewsRepository> repositoryProvider) {
    // The provider is asked on each call, so any reuse of one repository has to come from that
    // provider or from the module.
    return proxyProvideNewsRepository(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvideNewsRepositoryFactory create(ApplicationModule module,
      Provider<DefaultNewsRepository> repositoryProvider) {
    return new ApplicationModule_ProvideNewsRepositoryFactory(module, repositoryProvider);
  }

  public static NewsRepository proxyProvideNewsRepository(ApplicationModule instance, DefaultNewsRepository repository) {
    return Preconditions.checkNotNull(instance.provideNewsRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
