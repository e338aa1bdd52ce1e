/*
 * Builds QuickLaunchPresenter instances from an IQuickLaunchInteractor provider. get and
 * provideInstance pull an interactor and create a new presenter on every call, with no caching.
 * newQuickLaunchPresenter takes an interactor directly.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class QuickLaunchPresenter_Factory<V extends QuickLaunchSectionContract.QuickLaunchView>
    implements Factory<QuickLaunchPresenter<V>> {
  private final Provider<IQuickLaunchInteractor> interactorProvider;

  public QuickLaunchPresenter_Factory(Provider<IQuickLaunchInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public QuickLaunchPresenter<V> get() {
    return new QuickLaunchPresenter<V>(interactorProvider.get());
  }

  /**
   * Only wraps the provider; no presenter is created until get is called.
   */
  public static <V extends QuickLaunchSectionContract.QuickLaunchView> QuickLaunchPresenter_Factory<V> create(
      Provider<IQuickLaunchInteractor> interactorProvider) {
    return new QuickLaunchPresenter_Factory<V>(interactorProvider);
  }

  /** Proxies {@link QuickLaunchPresenter#QuickLaunchPresenter(IQuickLaunchInteractor)}. */
  public static <V extends QuickLaunchSectionContract.QuickLaunchView>
      QuickLaunchPresenter<V> newQuickLaunchPresenter(IQuickLaunchInteractor interactor) {
    return new QuickLaunchPresenter<V>(interactor);
  }
  public static <V extends QuickLaunchSectionContract.QuickLaunchView> QuickLaunchPresenter<V> provideInstance(Provider<IQuickLaunchInteractor> interactorProvider) {
    return new QuickLaunchPresenter<V>(interactorProvider.get());
  }
}
