/*
 * Builds the in-progress downloads presenter for injection, with provideInProgressPresenter as its
 * module call. get() fetches an InProgressPresenter from the provider and hands it to that module
 * method. The non-null result comes back typed as InProgressContract.InProgressPresenter over
 * InProgressView.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressContract;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideDownloadPresenterFactory implements Factory<InProgressContract.InProgressPresenter<InProgressContract.InProgressView>> {
  private final ActivityModule module;

  private final Provider<InProgressPresenter<InProgressContract.InProgressView>> presenterProvider;

  public ActivityModule_ProvideDownloadPresenterFactory(ActivityModule module,
      Provider<InProgressPresenter<InProgressContract.InProgressView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public InProgressContract.InProgressPresenter<InProgressContract.InProgressView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static InProgressContract.InProgressPresenter<InProgressContract.InProgressView> provideInstance(ActivityModule module,
      Provider<InProgressPresenter<InProgressContract.InProgressView>> presenterProvider) {
    // The provider's get() runs on each request, so this factory never holds an instance between
    // calls.
    return proxyProvideInProgressPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideDownloadPresenterFactory create(ActivityModule module,
      Provider<InProgressPresenter<InProgressContract.InProgressView>> presenterProvider) {
    return new ActivityModule_ProvideDownloadPresenterFactory(module, presenterProvider);
  }

  public static InProgressContract.InProgressPresenter<InProgressContract.InProgressView> proxyProvideInProgressPresenter(ActivityModule instance, InProgressPresenter<InProgressContract.InProgressView> presenter) {
    // A null from the module is turned into a NullPointerException with this message rather than
    // returned.
    return Preconditions.checkNotNull(instance.provideInProgressPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
