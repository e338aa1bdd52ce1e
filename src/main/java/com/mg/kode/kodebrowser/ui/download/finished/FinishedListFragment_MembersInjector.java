/*
 * Fills the fragment's presenter and preference manager fields from the two providers it was built
 * with, presenter first. injectMembers asks each provider for a value on every call and assigns it
 * directly, so those fields must not be private. The static inject methods let a single field be
 * set without a provider.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FinishedListFragment_MembersInjector implements MembersInjector<FinishedListFragment> {
  private final Provider<FinishedContract.FinishedPresenter<FinishedContract.FinishedView>> presenterProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public FinishedListFragment_MembersInjector(
      Provider<FinishedContract.FinishedPresenter<FinishedContract.FinishedView>> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<FinishedListFragment> create(
      Provider<FinishedContract.FinishedPresenter<FinishedContract.FinishedView>> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new FinishedListFragment_MembersInjector(presenterProvider, preferenceManagerProvider);
  }

  @Override
  public void injectMembers(FinishedListFragment instance) {
    // A value is taken from each provider at the moment of injection, not at construction.
    injectPresenter(instance, presenterProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static void injectPresenter(FinishedListFragment instance,
      FinishedContract.FinishedPresenter<FinishedContract.FinishedView> presenter) {
    instance.presenter = presenter;
  }

  public static void injectPreferenceManager(FinishedListFragment instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
