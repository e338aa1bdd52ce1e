/*
 * Exposes a DefaultHistoriesRepository as a HistoriesRepository. get() resolves the concrete
 * repository from its provider, passes it to ApplicationModule.provideHistoriesRepository and
 * returns what the module returns. The proxy method turns a null from the module into a
 * NullPointerException. No repository is stored here, so each get() reaches the provider and the
 * module again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.DefaultHistoriesRepository;
import com.mg.kode.kodebrowser.data.HistoriesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideHistoriesRepositoryFactory implements Factory<HistoriesRepository> {
  private final ApplicationModule module;

  /**
   * Only provideInstance reads this provider, once per get(); the constructor and create() just
   * store it.
   */
  private final Provider<DefaultHistoriesRepository> repositoryProvider;

  public ApplicationModule_ProvideHistoriesRepositoryFactory(ApplicationModule module,
      Provider<DefaultHistoriesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HistoriesRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static HistoriesRepository provideInstance(ApplicationModule module,
      Provider<DefaultHistoriesRepository> repositoryProvider) {
    return proxyProvideHistoriesRepository(module, repositoryProvider.get());
  }

  /**
   * Equivalent to the public constructor.
   */
  public static ApplicationModule_ProvideHistoriesRepositoryFactory create(ApplicationModule module,
      Provider<DefaultHistoriesRepository> repositoryProvider) {
    return new ApplicationModule_ProvideHistoriesRepositoryFactory(module, repositoryProvider);
  }

  public static HistoriesRepository proxyProvideHistoriesRepository(ApplicationModule instance, DefaultHistoriesRepository repository) {
    return Preconditions.checkNotNull(instance.provideHistoriesRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
