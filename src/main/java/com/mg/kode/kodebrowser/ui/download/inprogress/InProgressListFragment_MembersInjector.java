/*
 * Sets the fragment's presenter field from a Dagger Provider. injectMembers fetches one presenter
 * per call and assigns it through injectPresenter, which writes the package-private field directly
 * and so must sit in the fragment's package.
 */
package com.mg.kode.kodebrowser.ui.download.inprogress;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InProgressListFragment_MembersInjector implements MembersInjector<InProgressListFragment> {
  private final Provider<InProgressContract.InProgressPresenter<InProgressContract.InProgressView>> presenterProvider;

  public InProgressListFragment_MembersInjector(
      Provider<InProgressContract.InProgressPresenter<InProgressContract.InProgressView>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InProgressListFragment> create(
      Provider<InProgressContract.InProgressPresenter<InProgressContract.InProgressView>> presenterProvider) {
    return new InProgressListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InProgressListFragment instance) {
    // Each call asks the provider again, so whether fragments share a presenter depends on the
    // provider's scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(InProgressListFragment instance,
      InProgressContract.InProgressPresenter<InProgressContract.InProgressView> presenter) {
    instance.presenter = presenter;
  }
}
