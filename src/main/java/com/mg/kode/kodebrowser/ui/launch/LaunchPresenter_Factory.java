/*
 * Builds LaunchPresenter instances for the dependency graph. get pulls a QuickLaunchRepository and
 * SharedPreferences from their providers and constructs a fresh presenter on every call. create
 * only wraps the providers, while newLaunchPresenter builds a presenter from values the caller
 * already holds. The type parameter V is passed through unchanged to the presenter.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.data.QuickLaunchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LaunchPresenter_Factory<V extends LaunchScreenContract.LaunchView> implements Factory<LaunchPresenter<V>> {
  private final Provider<QuickLaunchRepository> quickLaunchRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LaunchPresenter_Factory(Provider<QuickLaunchRepository> quickLaunchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.quickLaunchRepositoryProvider = quickLaunchRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public LaunchPresenter<V> get() {
    // A new presenter is made on each call, so any sharing of one instance has to come from the
    // component's scoping.
    return provideInstance(quickLaunchRepositoryProvider, sharedPreferencesProvider);
  }

  public static <V extends LaunchScreenContract.LaunchView> LaunchPresenter<V> provideInstance(
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LaunchPresenter<V>(quickLaunchRepositoryProvider.get(), sharedPreferencesProvider.get());
  }

  public static <V extends LaunchScreenContract.LaunchView> LaunchPresenter_Factory<V> create(
      Provider<QuickLaunchRepository> quickLaunchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LaunchPresenter_Factory<V>(quickLaunchRepositoryProvider, sharedPreferencesProvider);
  }

  public static <V extends LaunchScreenContract.LaunchView> LaunchPresenter<V> newLaunchPresenter(
      QuickLaunchRepository quickLaunchRepository, SharedPreferences sharedPreferences) {
    // Skips the providers, taking ready-made values instead.
    return new LaunchPresenter<V>(quickLaunchRepository, sharedPreferences);
  }
}
