/*
 * Provides the history feature's IHistoryInteractor. Each get() takes a HistoryInteractor from the
 * provider, passes it to the module's provideHistoryInteractor, and returns the checked result.
 * The module and provider are fixed at construction and never replaced.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.history.HistoryInteractor;
import com.mg.kode.kodebrowser.ui.history.IHistoryInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideHistoryInteractorFactory implements Factory<IHistoryInteractor> {
  private final ActivityModule module;

  private final Provider<HistoryInteractor> interactorProvider;

  /**
   * Stores both dependencies; nothing is resolved until get() is called.
   */
  public ActivityModule_ProvideHistoryInteractorFactory(ActivityModule module,
      Provider<HistoryInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IHistoryInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IHistoryInteractor provideInstance(ActivityModule module,
      Provider<HistoryInteractor> interactorProvider) {
    return proxyProvideHistoryInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvideHistoryInteractorFactory create(ActivityModule module,
      Provider<HistoryInteractor> interactorProvider) {
    return new ActivityModule_ProvideHistoryInteractorFactory(module, interactorProvider);
  }

  public static IHistoryInteractor proxyProvideHistoryInteractor(ActivityModule instance, HistoryInteractor interactor) {
    // Throws NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(instance.provideHistoryInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
