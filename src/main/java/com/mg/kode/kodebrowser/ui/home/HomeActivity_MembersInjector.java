/*
 * Fills HomeActivity's four @Inject fields from dependency-injection providers. injectMembers
 * takes one instance from each provider and assigns it through a static helper, in the order
 * presenter, shared preferences, ad holder, preference manager. The static helpers can also be
 * called alone with ready-made values. Because the fields are assigned directly, they must stay
 * non-private and this class must stay in their package.
 */
package com.mg.kode.kodebrowser.ui.home;

import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
    /**
     * The provider and helper names carry an m prefix that HomeActivity's fields lack; only the
     * helper bodies tie them to the real field names.
     */
    private final Provider<HomePresenter> mPresenterProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    private final Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider;

    private final Provider<PreferenceManager> mPreferenceManagerProvider;

    public HomeActivity_MembersInjector(Provider<HomePresenter> mPresenterProvider,
                                        Provider<SharedPreferences> sharedPreferencesProvider,
                                        Provider<KodeInterstitialAdHolder> mInterstitialAdHolderProvider,
                                        Provider<PreferenceManager> mPreferenceManagerProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.mInterstitialAdHolderProvider = mInterstitialAdHolderProvider;
        this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    }

    /**
     * Only stores the providers; nothing is fetched until injectMembers runs.
     */
    public static MembersInjector<HomeActivity> create(Provider<HomePresenter> mPresenterProvider,
                                                       Provider<SharedPreferences> sharedPreferencesProvider,
                                                       Provider<KodeInterstitialAdHolder>
                                                               mInterstitialAdHolderProvider,
                                                       Provider<PreferenceManager> mPreferenceManagerProvider) {
        return new HomeActivity_MembersInjector(
                mPresenterProvider, sharedPreferencesProvider, mInterstitialAdHolderProvider, mPreferenceManagerProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        // Provider.get is called on each injection, so whether instances are shared depends on how
        // each provider is scoped.
        injectMPresenter(instance, mPresenterProvider.get());
        injectSharedPreferences(instance,sharedPreferencesProvider.get()) ;
        injectMInterstitialAdHolder(instance,mInterstitialAdHolderProvider.get());
        injectMPreferenceManager(instance,mPreferenceManagerProvider.get());
    }

    public static void injectMPresenter(HomeActivity instance, HomePresenter mPresenter) {
        instance.presenter = mPresenter;
    }

    public static void injectSharedPreferences(HomeActivity instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectMInterstitialAdHolder(HomeActivity instance, KodeInterstitialAdHolder interstitialAdHolder) {
        instance.interstitialAdHolder = interstitialAdHolder;
    }

    public static void injectMPreferenceManager(HomeActivity instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
