/*
 * Dagger member injector for the bookmarks screen. injectMembers takes one presenter from the
 * provider and writes it straight into the activity's package-visible presenter field.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarksActivity_MembersInjector implements MembersInjector<BookmarksActivity> {
  private final Provider<BookmarksContract.Presenter> presenterProvider;

  public BookmarksActivity_MembersInjector(Provider<BookmarksContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BookmarksActivity> create(Provider<BookmarksContract.Presenter> presenterProvider) {
    return new BookmarksActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BookmarksActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Can also be called with a presenter already in hand, without a provider.
   */
  public static void injectPresenter(BookmarksActivity instance, BookmarksContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
