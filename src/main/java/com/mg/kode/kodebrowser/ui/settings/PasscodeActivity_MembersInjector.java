/*
 * Fills PasscodeActivity's interstitial ad holder. injectMembers takes one holder from the
 * provider and passes it to injectMInterstitialAdHolder, which assigns the package-visible field
 * directly. PasscodeActivity asks for injection at the start of onCreate, before any tap can reach
 * unlock, which is where the field is read.
 */
package com.mg.kode.kodebrowser.ui.settings;

import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasscodeActivity_MembersInjector implements MembersInjector<PasscodeActivity> {
  private final Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider;

  public PasscodeActivity_MembersInjector(
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider) {
    this.mInterstitialAdHolderProvider = mInterstitialAdHolderProvider;
  }

  public static MembersInjector<PasscodeActivity> create(
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider) {
    return new PasscodeActivity_MembersInjector(mInterstitialAdHolderProvider);
  }

  @Override
  public void injectMembers(PasscodeActivity instance) {
    injectMInterstitialAdHolder(instance, mInterstitialAdHolderProvider.get());
  }

  /**
   * Injects the value for {@link PasscodeActivity#interstitialAdHolder}.
   */
  public static void injectMInterstitialAdHolder(PasscodeActivity instance,
      KodeInterstitialAdHolder interstitialAdHolder) {
    instance.interstitialAdHolder = interstitialAdHolder;
  }
}
