/*
 * Exposes a DefaultBookmarksRepository as a BookmarksRepository. get() resolves the concrete
 * repository from its provider and passes it to ApplicationModule.provideBookmarksRepository, and
 * callers receive whatever the module returns. The proxy method throws a NullPointerException if
 * the module returns null. This class keeps no repository, so whether get() yields the same object
 * each time depends on the provider and the module.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultBookmarksRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideBookmarksRepositoryFactory implements Factory<BookmarksRepository> {
  private final ApplicationModule module;

  private final Provider<DefaultBookmarksRepository> repositoryProvider;

  public ApplicationModule_ProvideBookmarksRepositoryFactory(ApplicationModule module,
      Provider<DefaultBookmarksRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BookmarksRepository get() {
    return provideInstance(module, repositoryProvider);
  }

  public static BookmarksRepository provideInstance(ApplicationModule module,
      Provider<DefaultBookmarksRepository> repositoryProvider) {
    // The concrete repository is resolved on every call, before the module method runs.
    return proxyProvideBookmarksRepository(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvideBookmarksRepositoryFactory create(ApplicationModule module,
      Provider<DefaultBookmarksRepository> repositoryProvider) {
    return new ApplicationModule_ProvideBookmarksRepositoryFactory(module, repositoryProvider);
  }

  public static BookmarksRepository proxyProvideBookmarksRepository(ApplicationModule instance, DefaultBookmarksRepository repository) {
    return Preconditions.checkNotNull(instance.provideBookmarksRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
