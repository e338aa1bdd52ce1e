/*
 * Hands out the browser interactor behind its IBrowserInteractor interface. get() delegates to
 * provideInstance, which takes a BrowserInteractor from the provider and lets the module's
 * provideBrowserInteractor turn it into the returned value. Every call repeats that path, and
 * nothing is cached.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.browser.BrowserInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.IBrowserInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideBrowserInteractorFactory implements Factory<IBrowserInteractor> {
  private final ActivityModule module;

  private final Provider<BrowserInteractor> interactorProvider;

  public ActivityModule_ProvideBrowserInteractorFactory(ActivityModule module,
      Provider<BrowserInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IBrowserInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IBrowserInteractor provideInstance(ActivityModule module,
      Provider<BrowserInteractor> interactorProvider) {
    return proxyProvideBrowserInteractor(module, interactorProvider.get());
  }

  /**
   * Static alternative to the constructor; both just store the module and provider for later get()
   * calls.
   */
  public static ActivityModule_ProvideBrowserInteractorFactory create(ActivityModule module,
      Provider<BrowserInteractor> interactorProvider) {
    return new ActivityModule_ProvideBrowserInteractorFactory(module, interactorProvider);
  }

  public static IBrowserInteractor proxyProvideBrowserInteractor(ActivityModule instance, BrowserInteractor interactor) {
    // Rejects a null result with a NullPointerException that names the non-@Nullable @Provides
    // rule.
    return Preconditions.checkNotNull(instance.provideBrowserInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
