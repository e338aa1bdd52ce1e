/*
 * Fills MediaViewerActivity's five injected fields. The constructor keeps one provider per field.
 * injectMembers asks each provider for a value and assigns it through the matching static method,
 * and those static methods can also set one field from a value already in hand. create is a plain
 * wrapper around the constructor.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaViewerActivity_MembersInjector implements MembersInjector<MediaViewerActivity> {
  /**
   * Providers are queried only during injectMembers, not when stored.
   */
  private final Provider<MediaViewerContract.Presenter> mPresenterProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider;

  private final Provider<KodeDatabase> appDbProvider;

  private final Provider<ILoadMediaInteractor> interactorProvider;

  public MediaViewerActivity_MembersInjector(Provider<MediaViewerContract.Presenter> mPresenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider,
      Provider<KodeDatabase> appDbProvider,
      Provider<ILoadMediaInteractor> interactorProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.mInterstitialAdHolderProvider = mInterstitialAdHolderProvider;
    this.appDbProvider = appDbProvider;
    this.interactorProvider = interactorProvider;
  }

  /**
   * A static entry point taking the same five providers in the same order.
   */
  public static MembersInjector<MediaViewerActivity> create(
      Provider<MediaViewerContract.Presenter> mPresenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider,
      Provider<KodeDatabase> appDbProvider,
      Provider<ILoadMediaInteractor> interactorProvider) {
    return new MediaViewerActivity_MembersInjector(mPresenterProvider, preferenceManagerProvider,
        mInterstitialAdHolderProvider, appDbProvider, interactorProvider);
  }

  @Override
  public void injectMembers(MediaViewerActivity instance) {
    // Fields are set in declaration order: presenter, preferences, ad holder, database,
    // interactor. Each provider is asked once per injection, so each activity gets whatever its
    // provider yields at that moment.
    injectMPresenter(instance, mPresenterProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
    injectMInterstitialAdHolder(instance, mInterstitialAdHolderProvider.get());
    injectAppDb(instance, appDbProvider.get());
    injectInteractor(instance, interactorProvider.get());
  }

  /**
   * These setters write the fields directly, so they need the same package as the activity, whose
   * fields have package access.
   */
  public static void injectMPresenter(MediaViewerActivity instance, MediaViewerContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectPreferenceManager(MediaViewerActivity instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectMInterstitialAdHolder(MediaViewerActivity instance,
      KodeInterstitialAdHolder mInterstitialAdHolder) {
    instance.mInterstitialAdHolder = mInterstitialAdHolder;
  }

  public static void injectAppDb(MediaViewerActivity instance, KodeDatabase appDb) {
    instance.appDb = appDb;
  }

  public static void injectInteractor(MediaViewerActivity instance, ILoadMediaInteractor interactor) {
    instance.interactor = interactor;
  }
}
