/*
 * Supplies the bookmarks screen's presenter contract on request. Each get() pulls a
 * BookmarksPresenter from the injected provider and passes it through the module's
 * provideBookmarksPresenter. The result is returned typed as BookmarksContract.Presenter. Nothing
 * is cached here, so whether callers share one instance depends on the provider.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksContract;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideBookmarksPresenterFactory implements Factory<BookmarksContract.Presenter> {
  private final ActivityModule module;

  private final Provider<BookmarksPresenter> presenterProvider;

  public ActivityModule_ProvideBookmarksPresenterFactory(ActivityModule module,
      Provider<BookmarksPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public BookmarksContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static BookmarksContract.Presenter provideInstance(ActivityModule module,
      Provider<BookmarksPresenter> presenterProvider) {
    // The provider is asked first, so any failure building the presenter surfaces before the
    // module method runs.
    return proxyProvideBookmarksPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideBookmarksPresenterFactory create(ActivityModule module,
      Provider<BookmarksPresenter> presenterProvider) {
    return new ActivityModule_ProvideBookmarksPresenterFactory(module, presenterProvider);
  }

  public static BookmarksContract.Presenter proxyProvideBookmarksPresenter(ActivityModule instance, BookmarksPresenter presenter) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of reaching the caller.
    return Preconditions.checkNotNull(instance.provideBookmarksPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
