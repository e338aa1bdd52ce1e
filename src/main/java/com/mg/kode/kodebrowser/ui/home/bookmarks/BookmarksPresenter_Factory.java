/*
 * Dagger factory for BookmarksPresenter. get reads one interactor from the provider and builds a
 * new presenter on each call.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarksPresenter_Factory implements Factory<BookmarksPresenter> {
  private final Provider<IBookmarksInteractor> interactorProvider;

  public BookmarksPresenter_Factory(Provider<IBookmarksInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public BookmarksPresenter get() {
    return provideInstance(interactorProvider);
  }

  /**
   * Used by get. newBookmarksPresenter below does the same with an interactor already in hand, and
   * create wraps a provider.
   */
  public static BookmarksPresenter provideInstance(Provider<IBookmarksInteractor> interactorProvider) {
    return new BookmarksPresenter(interactorProvider.get());
  }

  public static BookmarksPresenter_Factory create(Provider<IBookmarksInteractor> interactorProvider) {
    return new BookmarksPresenter_Factory(interactorProvider);
  }

  public static BookmarksPresenter newBookmarksPresenter(IBookmarksInteractor interactor) {
    return new BookmarksPresenter(interactor);
  }
}
