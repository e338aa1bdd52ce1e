/*
 * Fills DownloadItemDetailsActivity's two @Inject fields from Providers. injectMembers gets a
 * value from each provider on every call, the presenter first, then the preference manager. The
 * static inject methods assign the fields directly, so the fields must be visible within the
 * package.
 */
package com.mg.kode.kodebrowser.ui.download.details;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadItemDetailsActivity_MembersInjector implements MembersInjector<DownloadItemDetailsActivity> {
  private final Provider<DetailsContract.DetailsPresenter<DetailsContract.DetailsView>> presenterProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public DownloadItemDetailsActivity_MembersInjector(
      Provider<DetailsContract.DetailsPresenter<DetailsContract.DetailsView>> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  /**
   * Keeps the providers without calling them; values are fetched only in injectMembers.
   */
  public static MembersInjector<DownloadItemDetailsActivity> create(
      Provider<DetailsContract.DetailsPresenter<DetailsContract.DetailsView>> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new DownloadItemDetailsActivity_MembersInjector(presenterProvider, preferenceManagerProvider);
  }

  @Override
  public void injectMembers(DownloadItemDetailsActivity instance) {
    // The presenter is injected before the preference manager.
    injectPresenter(instance, presenterProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  /**
   * Lets a caller assign an existing presenter without going through a provider.
   */
  public static void injectPresenter(DownloadItemDetailsActivity instance,
      DetailsContract.DetailsPresenter<DetailsContract.DetailsView> presenter) {
    instance.presenter = presenter;
  }

  public static void injectPreferenceManager(DownloadItemDetailsActivity instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
