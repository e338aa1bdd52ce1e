/*
 * Dagger factory for BookmarksInteractor. get asks both providers for a value and calls the
 * constructor, so every call builds a new interactor object.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarksInteractor_Factory implements Factory<BookmarksInteractor> {
  /**
   * The providers are stored, not resolved, so nothing is fetched until get runs.
   */
  private final Provider<BookmarksRepository> bookmarksRepositoryProvider;

  private final Provider<QuickLaunchRepository> quickLaunchRepositoryProvider;

  public BookmarksInteractor_Factory(
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    this.bookmarksRepositoryProvider = bookmarksRepositoryProvider;
    this.quickLaunchRepositoryProvider = quickLaunchRepositoryProvider;
  }

  @Override
  public BookmarksInteractor get() {
    return provideInstance(bookmarksRepositoryProvider, quickLaunchRepositoryProvider);
  }

  /**
   * Reads the bookmarks provider first, then the quick launch provider, and passes both values to
   * the constructor.
   */
  public static BookmarksInteractor provideInstance(
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    return new BookmarksInteractor(bookmarksRepositoryProvider.get(), quickLaunchRepositoryProvider.get());
  }

  /**
   * create wraps the providers in a factory. newBookmarksInteractor below skips the providers and
   * takes ready repositories.
   */
  public static BookmarksInteractor_Factory create(
      Provider<BookmarksRepository> bookmarksRepositoryProvider,
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider) {
    return new BookmarksInteractor_Factory(bookmarksRepositoryProvider, quickLaunchRepositoryProvider);
  }

  public static BookmarksInteractor newBookmarksInteractor(
      BookmarksRepository bookmarksRepository, QuickLaunchRepository quickLaunchRepository) {
    return new BookmarksInteractor(bookmarksRepository, quickLaunchRepository);
  }
}
