/*
 * Dagger member injector for NewsFeedHolderFragment. injectMembers reads one presenter from the
 * provider and stores it in the fragment's mPresenter field.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFeedHolderFragment_MembersInjector implements MembersInjector<NewsFeedHolderFragment> {
  /**
   * The presenter type is fixed to the NewsFeedView view type, matching the field. A provider for
   * another view type would not fit.
   */
  private final Provider<NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>>
      mPresenterProvider;

  public NewsFeedHolderFragment_MembersInjector(
      Provider<NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NewsFeedHolderFragment> create(
      Provider<NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>> mPresenterProvider) {
    return new NewsFeedHolderFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NewsFeedHolderFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Writes the field directly, so mPresenter must stay visible to this package.
   */
  public static void injectMPresenter(NewsFeedHolderFragment instance,
      NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
