/*
 * Dagger component built from ApplicationModule and scoped @Singleton, so @Singleton bindings
 * resolve to one instance for as long as this component lives. Each getter exposes one binding.
 * Only the types listed here can be obtained from this component by code outside it.
 */
package com.mg.kode.kodebrowser.di.components;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.NewsRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.network.GoogleAPI;
import com.mg.kode.kodebrowser.data.network.SearchEnginesApi;
import com.mg.kode.kodebrowser.di.ApplicationContext;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import javax.inject.Singleton;

import dagger.Component;

import okhttp3.OkHttpClient;

/**
 * The application-wide objects, kept for the app's lifetime; ActivityComponent takes them from
 * here.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    AppLock getAppLock();

    Application getApplication();

    BookmarksRepository getBookmarksRepository();

    @ApplicationContext
    Context getContext();

    IDownloadInteractor getDownloadInteractor();

    /**
     * Hands out the SearchRepository binding under this getter name.
     */
    SearchRepository getEngineRepository();

    GoogleAPI getGoogleAPI();

    HistoriesRepository getHistoriesRepository();

    KodeInterstitialAdHolder getInterstitialAdHolder();

    ILoadMediaInteractor getLoadMediaInteractor();

    NewsRepository getNewsRepository();

    /**
     * Exposes the OkHttpClient binding, so code outside this component gets the same client that
     * this component provides.
     */
    OkHttpClient getOkHttpClient();

    QuickLaunchRepository getQuickLaunchRepository();

    SearchEnginesApi getSearchEnginesApi();

    /**
     * Unqualified, so the graph may hold only one unqualified SharedPreferences binding.
     */
    SharedPreferences getApplicationPreferences();

    TabsRepository getTabsRepository();

    /**
     * Exposes the database object itself, next to the repositories.
     */
    KodeDatabase getKodeDatabase();
}
