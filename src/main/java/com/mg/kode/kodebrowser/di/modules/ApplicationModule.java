/*
 * Supplies application-wide dependencies: shared preferences, the app lock, the local database,
 * Retrofit services for two web APIs, download and media interactors, the interstitial ad holder,
 * and repository interface bindings. Methods marked @Singleton are built once per scoped
 * component; the others run again for each injection. The Application passed to the constructor
 * backs the preferences, the database, the passcode key lookup and both context bindings. Several
 * methods take a concrete class and return it as its interface, so injecting the interface yields
 * that implementation.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultBookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultHistoriesRepository;
import com.mg.kode.kodebrowser.data.DefaultNewsRepository;
import com.mg.kode.kodebrowser.data.DefaultQuickLaunchRepository;
import com.mg.kode.kodebrowser.data.DefaultSearchRepository;
import com.mg.kode.kodebrowser.data.DefaultTabsRepository;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.NewsRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.network.GoogleAPI;
import com.mg.kode.kodebrowser.data.network.SearchEnginesApi;
import com.mg.kode.kodebrowser.di.ApplicationContext;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.download.DownloadInteractor;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.file_system.LoadMediaInteractor;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApplicationModule {

    /**
     * The settings file: the preferences screen's defaults are written into it too.
     */
    public static final String PREFERENCES_NAME = "kode-preferences";

    /**
     * Room file name; changing it makes the app open a new database file instead of the existing
     * one.
     */
    private static final String DATABASE_NAME = "kode_database";

    /**
     * Base URL shared by both Retrofit instances below.
     */
    private static final String GOOGLE_API_URL = "https://www.google.com/";

    /**
     * Held for the module's lifetime and reused by every method that needs a Context or resources.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    /**
     * Not scoped, so each injection calls getSharedPreferences again; Android returns the same
     * underlying object for the same name within a process.
     */
    @Provides
    SharedPreferences provideSharedPreferences() {
        return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Scoped so every injection site receives the same AppLock. The preferences come from
     * provideSharedPreferences and the key string from resources.
     */
    @Provides
    @Singleton
    AppLock provideAppLock(SharedPreferences preferences) {
        return new AppLock(preferences, application.getString(R.string.preference_key_passcode_enabled));
    }

    /**
     * One Room database per component; building more would open separate instances on the same
     * file.
     */
    @Provides
    @Singleton
    KodeDatabase provideDatabase() {
        return Room.databaseBuilder(application, KodeDatabase.class, DATABASE_NAME).build();
    }

    /**
     * The application itself, which some callers cast to KodeApplication.
     */
    @Provides
    @ApplicationContext
    Context provideContext() {
        return application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    GoogleAPI provideRestAPI() {
        return new Retrofit.Builder()
                .baseUrl(GOOGLE_API_URL)
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GoogleAPI.class);
    }

    /**
     * Connect and read each time out after 30 seconds; other timeouts keep OkHttp's defaults.
     */
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each suggestion request names its whole URL, so the base URL is only a placeholder.
     */
    @Provides
    @Singleton
    SearchEnginesApi provideSearchEnginesApi() {
        return new Retrofit.Builder()
                .baseUrl(GOOGLE_API_URL)
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SearchEnginesApi.class);
    }

    /**
     * Built from the application context and the singleton database, and scoped so the interface
     * binding below returns this same object.
     */
    @Provides
    @Singleton
    DownloadInteractor proveideDownlodInteractorImpl(@ApplicationContext Context context, KodeDatabase database) {
        return new DownloadInteractor(context, database);
    }

    /**
     * Returns the concrete singleton, so IDownloadInteractor and DownloadInteractor injections
     * resolve to one instance.
     */
    @Provides
    @Singleton
    IDownloadInteractor provideDownloadInteractor(DownloadInteractor interactor) {
        return interactor;
    }

    /**
     * Scoped so ILoadMediaInteractor and LoadMediaInteractor injections share this one object.
     */
    @Provides
    @Singleton
    LoadMediaInteractor provideFinishedFilesInteractorImpl(@ApplicationContext Context context) {
        return new LoadMediaInteractor(context);
    }

    @Provides
    @Singleton
    ILoadMediaInteractor provideFinishedFilesInteractor(LoadMediaInteractor interactor) {
        return interactor;
    }

    /**
     * One ad holder per component, built from the application context and the PreferenceManager
     * binding.
     */
    @Provides
    @Singleton
    KodeInterstitialAdHolder provideInterstitialAdHolder(@ApplicationContext Context context, PreferenceManager preferenceManager) {
        return new KodeInterstitialAdHolder(context, preferenceManager);
    }

    /**
     * This and the five methods below add no scope, so each repository's lifetime is whatever its
     * Default implementation's own binding gives.
     */
    @Provides
    BookmarksRepository provideBookmarksRepository(DefaultBookmarksRepository repository) {
        return repository;
    }

    @Provides
    HistoriesRepository provideHistoriesRepository(DefaultHistoriesRepository repository) {
        return repository;
    }

    @Provides
    NewsRepository provideNewsRepository(DefaultNewsRepository repository) {
        return repository;
    }

    @Provides
    QuickLaunchRepository provideQuickLaunchRepository(DefaultQuickLaunchRepository repository) {
        return repository;
    }

    @Provides
    SearchRepository provideSearchEngineRepository(DefaultSearchRepository repository) {
        return repository;
    }

    @Provides
    TabsRepository provideTabsRepository(DefaultTabsRepository repository) {
        return repository;
    }
}
