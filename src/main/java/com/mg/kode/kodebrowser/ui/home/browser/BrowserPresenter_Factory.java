/*
 * Supplies BrowserPresenter instances to the dependency graph. get resolves the interactor
 * provider and constructs a new presenter on each call, while the static helpers build either the
 * factory or a presenter from an interactor that is already resolved.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowserPresenter_Factory implements Factory<BrowserPresenter> {
  private final Provider<IBrowserInteractor> interactorProvider;

  public BrowserPresenter_Factory(Provider<IBrowserInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public BrowserPresenter get() {
    return provideInstance(interactorProvider);
  }

  public static BrowserPresenter_Factory create(Provider<IBrowserInteractor> interactorProvider) {
    return new BrowserPresenter_Factory(interactorProvider);
  }

  public static BrowserPresenter newBrowserPresenter(IBrowserInteractor interactor) {
    return new BrowserPresenter(interactor);
  }

  /**
   * Nothing is cached here, so two get calls give two separate presenters.
   */
  public static BrowserPresenter provideInstance(Provider<IBrowserInteractor> interactorProvider) {
    return new BrowserPresenter(interactorProvider.get());
  }
}
