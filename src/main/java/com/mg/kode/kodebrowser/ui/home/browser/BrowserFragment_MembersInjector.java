/*
 * Dagger member injector for BrowserFragment. It holds three providers, and on injectMembers it
 * writes a presenter, a preference manager and the application context into the fragment's fields.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.content.Context;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserFragment_MembersInjector implements MembersInjector<BrowserFragment> {
  /**
   * The m-prefixed provider names map to fields named presenter, preferenceManager and context, as
   * the setters below show.
   */
  private final Provider<BrowserPresenter> mPresenterProvider;

  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  private final Provider<Context> mAppContextProvider;

  public BrowserFragment_MembersInjector(Provider<BrowserPresenter> mPresenterProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider, Provider<Context> mAppContextProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    this.mAppContextProvider = mAppContextProvider;
  }

  public static MembersInjector<BrowserFragment> create(Provider<BrowserPresenter> mPresenterProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider, Provider<Context> mAppContextProvider) {
    return new BrowserFragment_MembersInjector(mPresenterProvider, mPreferenceManagerProvider, mAppContextProvider);
  }

  @Override
  public void injectMembers(BrowserFragment instance) {
    // Each provider is asked once per call, in this order: presenter, preference manager, context.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    injectMAppContext(instance, mAppContextProvider.get());
  }

  /**
   * The static setters write the fields directly, so those fields must stay visible to this
   * package. Each setter can also be called with a value already in hand.
   */
  public static void injectMPresenter(BrowserFragment instance, BrowserPresenter mPresenter) {
    instance.presenter = mPresenter;
  }

  public static void injectMPreferenceManager(BrowserFragment instance,
      PreferenceManager mPreferenceManager) {
    instance.preferenceManager = mPreferenceManager;
  }

  public static void injectMAppContext(BrowserFragment instance, Context mAppContext) {
    instance.context = mAppContext;
  }
}
