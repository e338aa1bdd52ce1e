/*
 * Provides the tabs feature's ITabsInteractor. On each get() it takes a TabsInteractor from the
 * provider and returns what the module's provideTabsInteractor makes of it. The factory keeps no
 * result between calls.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.tabs.ITabsInteractor;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideTabsInteractorFactory implements Factory<ITabsInteractor> {
  private final ActivityModule module;

  private final Provider<TabsInteractor> interactorProvider;

  /**
   * Only stores the module and provider; lookup waits for get().
   */
  public ActivityModule_ProvideTabsInteractorFactory(ActivityModule module,
      Provider<TabsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ITabsInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static ITabsInteractor provideInstance(ActivityModule module,
      Provider<TabsInteractor> interactorProvider) {
    return proxyProvideTabsInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvideTabsInteractorFactory create(ActivityModule module,
      Provider<TabsInteractor> interactorProvider) {
    return new ActivityModule_ProvideTabsInteractorFactory(module, interactorProvider);
  }

  public static ITabsInteractor proxyProvideTabsInteractor(ActivityModule instance, TabsInteractor interactor) {
    // Throws NullPointerException with this message when the module gives back null.
    return Preconditions.checkNotNull(instance.provideTabsInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
