/*
 * Resolves the download-details presenter. get() asks the provider for a DetailsPresenter
 * parameterised on DetailsView and routes it through the module's provideDetailsPresenter. The
 * result is returned as the DetailsContract presenter type. The static provideInstance and
 * proxyProvideDetailsPresenter let callers run the same steps without a factory object.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.download.details.DetailsContract;
import com.mg.kode.kodebrowser.ui.download.details.DetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideDetailsPresenterFactory implements Factory<DetailsContract.DetailsPresenter<DetailsContract.DetailsView>> {
  private final ActivityModule module;

  /**
   * Invoked once per get(), so reuse across calls comes only from how this provider is scoped.
   */
  private final Provider<DetailsPresenter<DetailsContract.DetailsView>> presenterProvider;

  public ActivityModule_ProvideDetailsPresenterFactory(ActivityModule module,
      Provider<DetailsPresenter<DetailsContract.DetailsView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public DetailsContract.DetailsPresenter<DetailsContract.DetailsView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static DetailsContract.DetailsPresenter<DetailsContract.DetailsView> provideInstance(ActivityModule module,
      Provider<DetailsPresenter<DetailsContract.DetailsView>> presenterProvider) {
    return proxyProvideDetailsPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideDetailsPresenterFactory create(ActivityModule module,
      Provider<DetailsPresenter<DetailsContract.DetailsView>> presenterProvider) {
    return new ActivityModule_ProvideDetailsPresenterFactory(module, presenterProvider);
  }

  public static DetailsContract.DetailsPresenter<DetailsContract.DetailsView> proxyProvideDetailsPresenter(ActivityModule instance, DetailsPresenter<DetailsContract.DetailsView> presenter) {
    // checkNotNull throws NullPointerException with this text if the module returns null.
    return Preconditions.checkNotNull(instance.provideDetailsPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
