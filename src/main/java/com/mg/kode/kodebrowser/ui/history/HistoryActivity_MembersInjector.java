/*
 * Assigns HistoryActivity's package-private mPresenter from a Dagger Provider, fetching one
 * presenter on each injectMembers call.
 */
package com.mg.kode.kodebrowser.ui.history;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<HistoryPresenter> mPresenterProvider;

  public HistoryActivity_MembersInjector(Provider<HistoryPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HistoryActivity> create(Provider<HistoryPresenter> mPresenterProvider) {
    return new HistoryActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // The provider is asked on every call, so whether the presenter is new or shared depends on
    // the provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(HistoryActivity instance, HistoryPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
