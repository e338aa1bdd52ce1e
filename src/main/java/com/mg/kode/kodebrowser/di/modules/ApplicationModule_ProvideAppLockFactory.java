/*
 * Supplies an AppLock by passing the SharedPreferences from its provider to
 * ApplicationModule.provideAppLock. get() delegates to the static provideInstance, which resolves
 * the preferences and hands them to the proxy method. That method rejects a null result with a
 * NullPointerException. No AppLock is kept here, so each get() builds through the module again.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.content.SharedPreferences;
import com.mg.kode.kodebrowser.managers.AppLock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideAppLockFactory implements Factory<AppLock> {
  private final ApplicationModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ApplicationModule_ProvideAppLockFactory(ApplicationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AppLock get() {
    return provideInstance(module, preferencesProvider);
  }

  public static AppLock provideInstance(ApplicationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return proxyProvideAppLock(module, preferencesProvider.get());
  }

  /**
   * Same as calling the constructor: both only store the module and the provider and resolve
   * nothing.
   */
  public static ApplicationModule_ProvideAppLockFactory create(ApplicationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new ApplicationModule_ProvideAppLockFactory(module, preferencesProvider);
  }

  public static AppLock proxyProvideAppLock(ApplicationModule instance, SharedPreferences preferences) {
    return Preconditions.checkNotNull(instance.provideAppLock(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
