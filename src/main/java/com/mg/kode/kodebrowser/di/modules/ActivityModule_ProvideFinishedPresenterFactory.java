/*
 * Supplies the finished-downloads presenter contract to the graph by delegating to
 * ActivityModule.provideFinishedPresenter. get obtains a FinishedPresenter from the injected
 * provider and passes it through proxyProvideFinishedPresenter, which calls the module and rejects
 * a null result. The static create and provideInstance let the component build the factory or
 * resolve the value without an instance. Nothing is cached here, so each get asks the provider
 * again.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.download.finished.FinishedContract;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideFinishedPresenterFactory implements Factory<FinishedContract.FinishedPresenter<FinishedContract.FinishedView>> {
  private final ActivityModule module;

  /**
   * The view type argument must match the module method's parameter exactly for this provider to
   * be the one wired in.
   */
  private final Provider<FinishedPresenter<FinishedContract.FinishedView>> presenterProvider;

  public ActivityModule_ProvideFinishedPresenterFactory(ActivityModule module,
      Provider<FinishedPresenter<FinishedContract.FinishedView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FinishedContract.FinishedPresenter<FinishedContract.FinishedView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static FinishedContract.FinishedPresenter<FinishedContract.FinishedView> provideInstance(ActivityModule module,
      Provider<FinishedPresenter<FinishedContract.FinishedView>> presenterProvider) {
    // The provider is asked first, so any failure building the concrete presenter is thrown before
    // the module is called.
    return proxyProvideFinishedPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideFinishedPresenterFactory create(ActivityModule module,
      Provider<FinishedPresenter<FinishedContract.FinishedView>> presenterProvider) {
    return new ActivityModule_ProvideFinishedPresenterFactory(module, presenterProvider);
  }

  public static FinishedContract.FinishedPresenter<FinishedContract.FinishedView> proxyProvideFinishedPresenter(
      ActivityModule instance, FinishedPresenter<FinishedContract.FinishedView> presenter) {
    // Because the module returns its argument unchanged, this check fails only when the provider
    // itself yields null, throwing NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideFinishedPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
