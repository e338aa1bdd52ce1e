/*
 * Injects the two package-visible fields of SettingsFragment. injectMembers takes one
 * SharedPreferences and one HistoriesRepository from their providers and assigns them through the
 * static helpers, preferences first. The fragment asks for injection at the start of onCreate,
 * before it registers listeners or reads mSharedPrefs in onResume.
 */
package com.mg.kode.kodebrowser.ui.settings;

import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.data.HistoriesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SharedPreferences> mSharedPrefsProvider;

  private final Provider<HistoriesRepository> historiesRepositoryProvider;

  public SettingsFragment_MembersInjector(Provider<SharedPreferences> mSharedPrefsProvider,
      Provider<HistoriesRepository> historiesRepositoryProvider) {
    this.mSharedPrefsProvider = mSharedPrefsProvider;
    this.historiesRepositoryProvider = historiesRepositoryProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SharedPreferences> mSharedPrefsProvider,
      Provider<HistoriesRepository> historiesRepositoryProvider) {
    return new SettingsFragment_MembersInjector(mSharedPrefsProvider, historiesRepositoryProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectMSharedPrefs(instance, mSharedPrefsProvider.get());
    injectHistoriesRepository(instance, historiesRepositoryProvider.get());
  }

  public static void injectMSharedPrefs(SettingsFragment instance, SharedPreferences mSharedPrefs) {
    // The helpers write the fields directly, so those fields must stay non-private and within this
    // package.
    instance.mSharedPrefs = mSharedPrefs;
  }

  public static void injectHistoriesRepository(SettingsFragment instance,
      HistoriesRepository historiesRepository) {
    instance.historiesRepository = historiesRepository;
  }
}
