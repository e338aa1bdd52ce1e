/*
 * Supplies the GoogleAPI returned by ApplicationModule.provideRestAPI, which takes no
 * dependencies. get() runs through provideInstance to the proxy method, which throws a
 * NullPointerException on a null result. No instance is kept, so each get() calls the module
 * again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.network.GoogleAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideRestAPIFactory implements Factory<GoogleAPI> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRestAPIFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public GoogleAPI get() {
    return provideInstance(module);
  }

  public static GoogleAPI provideInstance(ApplicationModule module) {
    return proxyProvideRestAPI(module);
  }

  public static ApplicationModule_ProvideRestAPIFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRestAPIFactory(module);
  }

  public static GoogleAPI proxyProvideRestAPI(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideRestAPI(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
