/*
 * Dagger factory that yields an IBookmarksInteractor. It takes a BookmarksInteractor from its
 * provider and hands it to ActivityModule.provideBookmarksInteractor. Every get() goes through
 * provideInstance and asks the provider again. The constructor and create only store the module
 * and the provider.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksInteractor;
import com.mg.kode.kodebrowser.ui.home.bookmarks.IBookmarksInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideBookmarkInteractorFactory implements Factory<IBookmarksInteractor> {
  private final ActivityModule module;

  private final Provider<BookmarksInteractor> interactorProvider;

  public ActivityModule_ProvideBookmarkInteractorFactory(ActivityModule module,
      Provider<BookmarksInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IBookmarksInteractor get() {
    return provideInstance(module, interactorProvider);
  }

  public static IBookmarksInteractor provideInstance(ActivityModule module,
      Provider<BookmarksInteractor> interactorProvider) {
    // The provider is called first, so the interactor is fully built before the module receives
    // it.
    return proxyProvideBookmarksInteractor(module, interactorProvider.get());
  }

  public static ActivityModule_ProvideBookmarkInteractorFactory create(ActivityModule module,
      Provider<BookmarksInteractor> interactorProvider) {
    return new ActivityModule_ProvideBookmarkInteractorFactory(module, interactorProvider);
  }

  public static IBookmarksInteractor proxyProvideBookmarksInteractor(ActivityModule instance, BookmarksInteractor interactor) {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(instance.provideBookmarksInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
