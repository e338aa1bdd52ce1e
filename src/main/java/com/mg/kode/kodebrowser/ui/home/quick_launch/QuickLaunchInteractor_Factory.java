/*
 * Dagger factory for QuickLaunchInteractor. get reads one repository from the provider and builds
 * a new interactor on each call.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.QuickLaunchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickLaunchInteractor_Factory implements Factory<QuickLaunchInteractor> {
  private final Provider<QuickLaunchRepository> repositoryProvider;

  /**
   * Stores the provider only; the repository is resolved on each get.
   */
  public QuickLaunchInteractor_Factory(Provider<QuickLaunchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QuickLaunchInteractor get() {
    return provideInstance(repositoryProvider);
  }

  /**
   * Used by get. newQuickLaunchInteractor below does the same with a repository already in hand,
   * and create wraps a provider.
   */
  public static QuickLaunchInteractor provideInstance(Provider<QuickLaunchRepository> repositoryProvider) {
    return new QuickLaunchInteractor(repositoryProvider.get());
  }

  public static QuickLaunchInteractor_Factory create(Provider<QuickLaunchRepository> repositoryProvider) {
    return new QuickLaunchInteractor_Factory(repositoryProvider);
  }

  public static QuickLaunchInteractor newQuickLaunchInteractor(QuickLaunchRepository repository) {
    return new QuickLaunchInteractor(repository);
  }
}
