/*
 * Fills SearchFragment's presenter field from a provider. injectMembers takes a value from the
 * provider on every call and writes it straight into the field.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView>> mPresenterProvider;

  public SearchFragment_MembersInjector(
      Provider<SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView>> mPresenterProvider) {
    return new SearchFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(SearchFragment instance,
      SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> mPresenter) {
    // Writes the field directly, so the field must stay non-private and in the same package as
    // this class.
    instance.mPresenter = mPresenter;
  }
}
