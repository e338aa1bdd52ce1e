/*
 * Fills LaunchActivity's four injected fields from Dagger providers. injectMembers asks each
 * provider for one value per call and hands it to a static helper that writes the activity field
 * directly, which is why those fields are package-visible rather than private. The activity
 * component's inject(this) call in LaunchActivity.onCreate ends up here, so the fields are filled
 * before the presenter is attached or the load begins.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  /**
   * One provider per injected field; whether get() returns a shared or a new instance depends on
   * the component's bindings.
   */
  private final Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider;

  private final Provider<LaunchPresenter<LaunchScreenContract.LaunchView>> mPresenterProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IDownloadInteractor> downloadInteractorProvider;

  public LaunchActivity_MembersInjector(
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider,
      Provider<LaunchPresenter<LaunchScreenContract.LaunchView>> mPresenterProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    this.mInterstitialAdHolderProvider = mInterstitialAdHolderProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.downloadInteractorProvider = downloadInteractorProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider,
      Provider<LaunchPresenter<LaunchScreenContract.LaunchView>> mPresenterProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    // Only wraps the four providers; no values are pulled until injectMembers runs.
    return new LaunchActivity_MembersInjector(mInterstitialAdHolderProvider, mPresenterProvider, sharedPreferencesProvider, downloadInteractorProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    // The fields are set in this fixed order; none of the helpers reads another field, so the
    // order has no effect on the result.
    injectMInterstitialAdHolder(instance, mInterstitialAdHolderProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectDownloadInteractor(instance, downloadInteractorProvider.get());
  }

  /**
   * Injects the value for {@link LaunchActivity#interstitialAdHolder}.
   */
  public static void injectMInterstitialAdHolder(LaunchActivity instance,
      KodeInterstitialAdHolder mInterstitialAdHolder) {
    // Writes the field directly, so the value replaces whatever the activity held before.
    instance.interstitialAdHolder = mInterstitialAdHolder;
  }

  /**
   * Injects the value for {@link LaunchActivity#presenter}.
   */
  public static void injectMPresenter(LaunchActivity instance,
      LaunchPresenter<LaunchScreenContract.LaunchView> presenter) {
    instance.presenter = presenter;
  }

  /**
   * Injects the value for {@link LaunchActivity#sharedPreferences}.
   */
  public static void injectSharedPreferences(LaunchActivity instance,
      SharedPreferences mSharedPreferences) {
    instance.sharedPreferences = mSharedPreferences;
  }

  /**
   * Injects the value for {@link LaunchActivity#downloadInteractor}.
   */
  public static void injectDownloadInteractor(LaunchActivity instance,
      IDownloadInteractor downloadInteractor) {
    instance.downloadInteractor = downloadInteractor;
  }
}
