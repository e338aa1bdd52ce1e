/*
 * Resolves IQuickLaunchInteractor. Each get() fetches a QuickLaunchInteractor from the provider,
 * hands it to the module's provideQuickLaunchInteractor, and returns the result after a null
 * check. The module and provider are final fields fixed at construction.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.quick_launch.IQuickLaunchInteractor;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvidesQuickLaunchInteractorFactory implements Factory<IQuickLaunchInteractor> {
  private final ActivityModule module;

  /**
   * Queried on every request; sharing of the interactor depends on this provider's scope.
   */
  private final Provider<QuickLaunchInteractor> interactorProvider;

  public ActivityModule_ProvidesQuickLaunchInteractorFactory(ActivityModule module,
      Provider<QuickLaunchInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IQuickLaunchInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IQuickLaunchInteractor provideInstance(ActivityModule module,
      Provider<QuickLaunchInteractor> interactorProvider) {
    return proxyProvideQuickLaunchInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvidesQuickLaunchInteractorFactory create(ActivityModule module,
      Provider<QuickLaunchInteractor> interactorProvider) {
    return new ActivityModule_ProvidesQuickLaunchInteractorFactory(module, interactorProvider);
  }

  public static IQuickLaunchInteractor proxyProvideQuickLaunchInteractor(ActivityModule instance, QuickLaunchInteractor interactor) {
    // The module must not return null; if it does, a NullPointerException with this message is
    // thrown.
    return Preconditions.checkNotNull(instance.provideQuickLaunchInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
