/*
 * Sets TabsFragment's presenter field to a TabsPresenter taken from the provider each time
 * injectMembers runs.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsFragment_MembersInjector implements MembersInjector<TabsFragment> {
  private final Provider<TabsPresenter> mPresenterProvider;

  public TabsFragment_MembersInjector(Provider<TabsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TabsFragment> create(Provider<TabsPresenter> mPresenterProvider) {
    return new TabsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TabsFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(TabsFragment instance, TabsPresenter mPresenter) {
    // The field is named presenter, while the provider and method here say mPresenter. The direct
    // write needs the field to be non-private.
    instance.presenter = mPresenter;
  }
}
