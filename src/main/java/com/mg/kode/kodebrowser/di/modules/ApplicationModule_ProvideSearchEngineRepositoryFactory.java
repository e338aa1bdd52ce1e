/*
 * Exposes a DefaultSearchRepository as a SearchRepository through
 * ApplicationModule.provideSearchEngineRepository. get() resolves the concrete repository from its
 * provider, passes it to the module via the proxy method and returns the module's result. A null
 * from the module becomes a NullPointerException. The factory keeps no repository between calls.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.DefaultSearchRepository;
import com.mg.kode.kodebrowser.data.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideSearchEngineRepositoryFactory implements Factory<SearchRepository> {
  private final ApplicationModule module;

  private final Provider<DefaultSearchRepository> repositoryProvider;

  public ApplicationModule_ProvideSearchEngineRepositoryFactory(ApplicationModule module,
      Provider<DefaultSearchRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static SearchRepository provideInstance(ApplicationModule module,
      Provider<DefaultSearchRepository> repositoryProvider) {
    // The order is fixed: the provider runs first, then the module method, so a failure in
    // building the concrete repository stops the call before the module runs.
    return proxyProvideSearchEngineRepository(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvideSearchEngineRepositoryFactory create(ApplicationModule module,
      Provider<DefaultSearchRepository> repositoryProvider) {
    return new ApplicationModule_ProvideSearchEngineRepositoryFactory(module, repositoryProvider);
  }

  public static SearchRepository proxyProvideSearchEngineRepository(ApplicationModule instance, DefaultSearchRepository repository) {
    return Preconditions.checkNotNull(instance.provideSearchEngineRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
