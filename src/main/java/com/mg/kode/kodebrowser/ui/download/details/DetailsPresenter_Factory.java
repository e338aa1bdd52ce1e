/*
 * Builds DetailsPresenter instances for Dagger from two Providers. get resolves both providers and
 * constructs a new presenter on every call. The static helpers let callers build a presenter from
 * providers or from ready instances.
 */
package com.mg.kode.kodebrowser.ui.download.details;

import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The type parameter is carried through, so the presenter matches the view type of the injection
 * site.
 */
public final class DetailsPresenter_Factory<V extends DetailsContract.DetailsView> implements Factory<DetailsPresenter<V>> {
  private final Provider<IDownloadInteractor> downloadInteractorProvider;

  private final Provider<KodeInterstitialAdHolder> interstitialAdHolderProvider;

  public DetailsPresenter_Factory(Provider<IDownloadInteractor> downloadInteractorProvider,
      Provider<KodeInterstitialAdHolder> interstitialAdHolderProvider) {
    this.downloadInteractorProvider = downloadInteractorProvider;
    this.interstitialAdHolderProvider = interstitialAdHolderProvider;
  }

  @Override
  public DetailsPresenter<V> get() {
    // A new presenter on each call; whether its dependencies are shared depends on the providers.
    return provideInstance(downloadInteractorProvider, interstitialAdHolderProvider);
  }

  public static <V extends DetailsContract.DetailsView> DetailsPresenter<V> provideInstance(
      Provider<IDownloadInteractor> downloadInteractorProvider,
      Provider<KodeInterstitialAdHolder> interstitialAdHolderProvider) {
    // The providers are resolved in argument order, only when a presenter is built.
    return new DetailsPresenter<V>(downloadInteractorProvider.get(), interstitialAdHolderProvider.get());
  }

  /**
   * Stores the providers without calling them; nothing is resolved until get.
   */
  public static <V extends DetailsContract.DetailsView> DetailsPresenter_Factory<V> create(
      Provider<IDownloadInteractor> downloadInteractorProvider,
      Provider<KodeInterstitialAdHolder> interstitialAdHolderProvider) {
    return new DetailsPresenter_Factory<V>(downloadInteractorProvider, interstitialAdHolderProvider);
  }

  /**
   * For callers that already hold the two dependencies.
   */
  public static <V extends DetailsContract.DetailsView> DetailsPresenter<V> newDetailsPresenter(
      IDownloadInteractor downloadInteractor, KodeInterstitialAdHolder interstitialAdHolder) {
    return new DetailsPresenter<V>(downloadInteractor, interstitialAdHolder);
  }
}
