/*
 * Exposes a DefaultTabsRepository as a TabsRepository. get() resolves the concrete repository from
 * its provider and passes it to ApplicationModule.provideTabsRepository via the proxy method. A
 * null from the module becomes a NullPointerException carrying that method's message. This class
 * stores only the module and the provider, so each get() runs both again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.DefaultTabsRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideTabsRepositoryFactory implements Factory<TabsRepository> {
  private final ApplicationModule module;

  private final Provider<DefaultTabsRepository> repositoryProvider;

  public ApplicationModule_ProvideTabsRepositoryFactory(ApplicationModule module,
      Provider<DefaultTabsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TabsRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static TabsRepository provideInstance(ApplicationModule module,
      Provider<DefaultTabsRepository> repositoryProvider) {
    return proxyProvideTabsRepository(module, repositoryProvider.get());
  }

  /**
   * Equivalent to the public constructor; neither one resolves the provider.
   */
  public static ApplicationModule_ProvideTabsRepositoryFactory create(ApplicationModule module,
      Provider<DefaultTabsRepository> repositoryProvider) {
    return new ApplicationModule_ProvideTabsRepositoryFactory(module, repositoryProvider);
  }

  public static TabsRepository proxyProvideTabsRepository(ApplicationModule instance, DefaultTabsRepository repository) {
    return Preconditions.checkNotNull(instance.provideTabsRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
