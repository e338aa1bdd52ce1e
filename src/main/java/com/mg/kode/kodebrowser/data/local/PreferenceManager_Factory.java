/*
 * Supplies PreferenceManager instances to Dagger. get() and provideInstance read a Context and a
 * SharedPreferences from their providers at call time and pass both to the constructor. create
 * wraps the providers once for the component, while newPreferenceManager builds a manager directly
 * from values the caller already holds.
 */
package com.mg.kode.kodebrowser.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Not scoped: each get() builds a new PreferenceManager over the same preferences.
 */
public final class PreferenceManager_Factory implements Factory<PreferenceManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferenceManager_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferenceManager get() {
    return provideInstance(contextProvider, preferencesProvider);
  }

  public static PreferenceManager provideInstance(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // Both providers are asked again on every call, so each manager receives whatever they supply
    // at that moment.
    return new PreferenceManager(contextProvider.get(), preferencesProvider.get());
  }

  public static PreferenceManager_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferenceManager_Factory(contextProvider, preferencesProvider);
  }

  /**
   * Skips the providers entirely, leaving the caller responsible for where the context and
   * preferences come from.
   */
  public static PreferenceManager newPreferenceManager(Context context, SharedPreferences preferences) {
    return new PreferenceManager(context, preferences);
  }
}
