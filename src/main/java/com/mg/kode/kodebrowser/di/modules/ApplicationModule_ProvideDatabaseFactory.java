/*
 * Supplies the KodeDatabase returned by ApplicationModule.provideDatabase; get() runs through
 * provideInstance to the proxy method. The factory stores only the module, so each get() calls
 * provideDatabase again. A null result raises a NullPointerException there instead of reaching the
 * caller.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideDatabaseFactory implements Factory<KodeDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public KodeDatabase get() {
    return provideInstance(module);
  }

  public static KodeDatabase provideInstance(ApplicationModule module) {
    return proxyProvideDatabase(module);
  }

  public static ApplicationModule_ProvideDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDatabaseFactory(module);
  }

  public static KodeDatabase proxyProvideDatabase(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
