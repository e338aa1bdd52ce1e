/*
 * Sets RateUsActivity's preferenceManager field. injectMembers takes a value from the stored
 * provider, and the static injectPreferenceManager assigns one given directly.
 */
package com.mg.kode.kodebrowser.ui.launch;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateUsActivity_MembersInjector implements MembersInjector<RateUsActivity> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public RateUsActivity_MembersInjector(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<RateUsActivity> create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new RateUsActivity_MembersInjector(preferenceManagerProvider);
  }

  @Override
  public void injectMembers(RateUsActivity instance) {
    // The provider is asked anew on each injection, so whether instances are shared depends on how
    // it is bound.
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static void injectPreferenceManager(RateUsActivity instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
