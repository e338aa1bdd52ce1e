/*
 * Sets the presenter field of SearchEngineSettingsActivity. injectMembers takes one presenter from
 * the provider on each call and stores it through injectMPresenter, which writes the field
 * directly. Because the field is written from this class, it must stay non-private and visible
 * within this package.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchEngineSettingsActivity_MembersInjector
    implements MembersInjector<SearchEngineSettingsActivity> {
  private final Provider<SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>>
      mPresenterProvider;

  public SearchEngineSettingsActivity_MembersInjector(
      Provider<SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchEngineSettingsActivity> create(
      Provider<SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>> mPresenterProvider) {
    return new SearchEngineSettingsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchEngineSettingsActivity instance) {
    // Each call asks the provider again, so a second injection can replace the presenter that is
    // already attached.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Injects the value for {@link SearchEngineSettingsActivity#presenter}.
   */
  public static void injectMPresenter(SearchEngineSettingsActivity instance,
      SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> presenter) {
    instance.presenter = presenter;
  }
}
