/*
 * Supplies a DownloadInteractor that ApplicationModule.proveideDownlodInteractorImpl builds from a
 * Context and a KodeDatabase. get() goes through provideInstance, which pulls both dependencies
 * from their providers. It then calls the proxy method, which calls the module and throws a
 * NullPointerException if the module returned null. The factory keeps no instance, so every get()
 * asks both providers and the module anew.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.content.Context;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.ui.download.DownloadInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApplicationModule_ProveideDownlodInteractorImplFactory implements Factory<DownloadInteractor> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KodeDatabase> databaseProvider;

  public ApplicationModule_ProveideDownlodInteractorImplFactory(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<KodeDatabase> databaseProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DownloadInteractor get() {
    return provideInstance(module, contextProvider, databaseProvider);
  }

  public static DownloadInteractor provideInstance(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<KodeDatabase> databaseProvider) {
    // The Context is fetched before the database, in the module method's parameter order.
    return proxyProveideDownlodInteractorImpl(module, contextProvider.get(), databaseProvider.get());
  }

  public static ApplicationModule_ProveideDownlodInteractorImplFactory create(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<KodeDatabase> databaseProvider) {
    return new ApplicationModule_ProveideDownlodInteractorImplFactory(module, contextProvider, databaseProvider);
  }

  /**
   * Static, so a caller that already holds the module and both resolved values can get the checked
   * result without any provider.
   */
  public static DownloadInteractor proxyProveideDownlodInteractorImpl(ApplicationModule instance, Context context, KodeDatabase database) {
    return Preconditions.checkNotNull(instance.proveideDownlodInteractorImpl(context, database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
