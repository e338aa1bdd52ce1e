/*
 * Exposes a DefaultQuickLaunchRepository as a QuickLaunchRepository. get() resolves the concrete
 * repository, hands it to ApplicationModule.provideQuickLaunchRepository via the proxy method and
 * returns the module's result. A null result throws a NullPointerException with the proxy method's
 * message. Nothing is cached, so each get() runs the provider and the module again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.DefaultQuickLaunchRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideQuickLaunchRepositoryFactory implements Factory<QuickLaunchRepository> {
  private final ApplicationModule module;

  /**
   * Read only in provideInstance.
   */
  private final Provider<DefaultQuickLaunchRepository> repositoryProvider;

  public ApplicationModule_ProvideQuickLaunchRepositoryFactory(ApplicationModule module,
      Provider<DefaultQuickLaunchRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QuickLaunchRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static QuickLaunchRepository provideInstance(ApplicationModule module,
      Provider<DefaultQuickLaunchRepository> repositoryProvider) {
    return proxyProvideQuickLaunchRepository(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvideQuickLaunchRepositoryFactory create(ApplicationModule module,
      Provider<DefaultQuickLaunchRepository> repositoryProvider) {
    return new ApplicationModule_ProvideQuickLaunchRepositoryFactory(module, repositoryProvider);
  }

  /**
   * Static and public, so code holding the module and a repository can get the null-checked result
   * without a provider.
   */
  public static QuickLaunchRepository proxyProvideQuickLaunchRepository(ApplicationModule instance, DefaultQuickLaunchRepository repository) {
    return Preconditions.checkNotNull(instance.provideQuickLaunchRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
