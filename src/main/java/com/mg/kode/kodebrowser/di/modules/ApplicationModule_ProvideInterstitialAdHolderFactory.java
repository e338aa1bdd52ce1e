/*
 * Supplies the KodeInterstitialAdHolder that ApplicationModule.provideInterstitialAdHolder builds
 * from a Context and a PreferenceManager. get() goes through provideInstance, which resolves both
 * providers, and then through the proxy method, which throws a NullPointerException if the module
 * returned null. This factory keeps no holder, so each get() reaches the module again. If the
 * module builds a new holder each time, each one registers its own activity lifecycle callbacks on
 * the application.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.content.Context;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProvideInterstitialAdHolderFactory implements Factory<KodeInterstitialAdHolder> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public ApplicationModule_ProvideInterstitialAdHolderFactory(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public KodeInterstitialAdHolder get() {
    return provideInstance(module, contextProvider, preferenceManagerProvider);
  }

  public static KodeInterstitialAdHolder provideInstance(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Both dependencies are resolved, Context first, before the module is called.
    return proxyProvideInterstitialAdHolder(module, contextProvider.get(), preferenceManagerProvider.get());
  }

  public static ApplicationModule_ProvideInterstitialAdHolderFactory create(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new ApplicationModule_ProvideInterstitialAdHolderFactory(module, contextProvider, preferenceManagerProvider);
  }

  public static KodeInterstitialAdHolder proxyProvideInterstitialAdHolder(ApplicationModule instance, Context context, PreferenceManager preferenceManager) {
    return Preconditions.checkNotNull(instance.provideInterstitialAdHolder(context, preferenceManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
