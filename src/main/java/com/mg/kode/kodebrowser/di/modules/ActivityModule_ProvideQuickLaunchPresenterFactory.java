/*
 * Supplies the quick-launch section's presenter. Each get() takes a QuickLaunchPresenter over
 * QuickLaunchView from the provider and hands it to the module's provideQuickLaunchPresenter. The
 * result is returned as the QuickLaunchSectionContract presenter type. The factory holds only the
 * module and provider, both set at construction, so every call follows the same two steps.
 */
package com.mg.kode.kodebrowser.di.modules;

import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchPresenter;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchSectionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityModule_ProvideQuickLaunchPresenterFactory implements Factory<QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> {
  private final ActivityModule module;

  private final Provider<QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider;

  public ActivityModule_ProvideQuickLaunchPresenterFactory(ActivityModule module,
      Provider<QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> get() {
    return provideInstance(module, presenterProvider);
  }

  public static QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> provideInstance(ActivityModule module,
      Provider<QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider) {
    // The provider lookup happens before the module call, so the module receives a fully built
    // presenter.
    return proxyProvideQuickLaunchPresenter(module, presenterProvider.get());
  }

  public static ActivityModule_ProvideQuickLaunchPresenterFactory create(ActivityModule module,
      Provider<QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider) {
    return new ActivityModule_ProvideQuickLaunchPresenterFactory(module, presenterProvider);
  }

  public static QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> proxyProvideQuickLaunchPresenter(ActivityModule instance, QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> presenter) {
    // Rejects null with a NullPointerException carrying this message, keeping the non-@Nullable
    // guarantee.
    return Preconditions.checkNotNull(instance.provideQuickLaunchPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
