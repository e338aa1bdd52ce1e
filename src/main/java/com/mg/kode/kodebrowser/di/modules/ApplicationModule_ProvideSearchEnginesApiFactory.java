/*
 * Hands the graph a SearchEnginesApi produced by ApplicationModule.provideSearchEnginesApi. get
 * delegates through provideInstance to the static proxy, which calls the module without arguments
 * and throws if it returns null. No instance is kept here, so each get calls the module method
 * again; the factory depends on no other provider.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.data.network.SearchEnginesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideSearchEnginesApiFactory implements Factory<SearchEnginesApi> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSearchEnginesApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SearchEnginesApi get() {
    return provideInstance(module);
  }

  public static SearchEnginesApi provideInstance(ApplicationModule module) {
    return proxyProvideSearchEnginesApi(module);
  }

  public static ApplicationModule_ProvideSearchEnginesApiFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSearchEnginesApiFactory(module);
  }

  public static SearchEnginesApi proxyProvideSearchEnginesApi(ApplicationModule instance) {
    // The module's result passes through unchanged unless it is null, in which case checkNotNull
    // throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(instance.provideSearchEnginesApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
