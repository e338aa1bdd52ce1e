/*
 * Builds InProgressPresenter instances for Dagger from a Provider of IDownloadInteractor. get and
 * provideInstance pull an interactor from the provider, while newInProgressPresenter takes one
 * that is already built.
 */
package com.mg.kode.kodebrowser.ui.download.inprogress;

import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InProgressPresenter_Factory<V extends InProgressContract.InProgressView> implements Factory<InProgressPresenter<V>> {
  private final Provider<IDownloadInteractor> downloadInteractorProvider;

  public InProgressPresenter_Factory(Provider<IDownloadInteractor> downloadInteractorProvider) {
    this.downloadInteractorProvider = downloadInteractorProvider;
  }

  @Override
  public InProgressPresenter<V> get() {
    // Every call constructs a new presenter; any reuse comes from a scope around this factory.
    return provideInstance(downloadInteractorProvider);
  }

  public static <V extends InProgressContract.InProgressView> InProgressPresenter<V> provideInstance(
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    return new InProgressPresenter<V>(downloadInteractorProvider.get());
  }

  /**
   * The type parameter V is fixed by the caller and only flows into the presenter type.
   */
  public static <V extends InProgressContract.InProgressView> InProgressPresenter_Factory<V> create(
      Provider<IDownloadInteractor> downloadInteractorProvider) {
    return new InProgressPresenter_Factory<V>(downloadInteractorProvider);
  }

  public static <V extends InProgressContract.InProgressView> InProgressPresenter<V> newInProgressPresenter(
      IDownloadInteractor downloadInteractor) {
    return new InProgressPresenter<V>(downloadInteractor);
  }
}
