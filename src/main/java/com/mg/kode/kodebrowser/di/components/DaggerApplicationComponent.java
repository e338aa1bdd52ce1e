/*
 * Assembles the application-wide dependency graph from ApplicationModule factories and
 * @Inject-constructor factories. The Builder must receive an ApplicationModule; build() then runs
 * initialize once, which only wires provider chains in dependency order and creates no objects
 * yet. Each getter either asks a provider or calls a module method directly. Bindings wrapped in
 * DoubleCheck are built on their first get() and reused for the lifetime of this component
 * instance. The rest are re-requested from the module, or constructed anew, on every call.
 */
package com.mg.kode.kodebrowser.di.components;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultBookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultBookmarksRepository_Factory;
import com.mg.kode.kodebrowser.data.DefaultHistoriesRepository;
import com.mg.kode.kodebrowser.data.DefaultHistoriesRepository_Factory;
import com.mg.kode.kodebrowser.data.DefaultNewsRepository;
import com.mg.kode.kodebrowser.data.DefaultQuickLaunchRepository;
import com.mg.kode.kodebrowser.data.DefaultQuickLaunchRepository_Factory;
import com.mg.kode.kodebrowser.data.DefaultSearchRepository;
import com.mg.kode.kodebrowser.data.DefaultSearchRepository_Factory;
import com.mg.kode.kodebrowser.data.DefaultTabsRepository;
import com.mg.kode.kodebrowser.data.DefaultTabsRepository_Factory;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.NewsRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager_Factory;
import com.mg.kode.kodebrowser.data.network.GoogleAPI;
import com.mg.kode.kodebrowser.data.network.SearchEnginesApi;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProveideDownlodInteractorImplFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideAppLockFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideApplicationFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideBookmarksRepositoryFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideContextFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideDatabaseFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideDownloadInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideFinishedFilesInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideFinishedFilesInteractorImplFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideHistoriesRepositoryFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideInterstitialAdHolderFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideNewsRepositoryFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideOkHttpClientFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideQuickLaunchRepositoryFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideRestAPIFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideSearchEngineRepositoryFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideSearchEnginesApiFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideSharedPreferencesFactory;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule_ProvideTabsRepositoryFactory;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.download.DownloadInteractor;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.file_system.LoadMediaInteractor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept after initialize so that getters such as getContext, getApplication and the repository
   * getters can call module methods directly on each request.
   */
  private ApplicationModule applicationModule;

  private Provider<DefaultQuickLaunchRepository> defaultQuickLaunchRepositoryProvider;

  private Provider<DefaultSearchRepository> defaultSearchRepositoryProvider;

  private Provider<DefaultTabsRepository> defaultTabsRepositoryProvider;

  private Provider<DefaultBookmarksRepository> defaultBookmarksRepositoryProvider;

  private Provider<DefaultHistoriesRepository> defaultHistoriesRepositoryProvider;

  private Provider<DownloadInteractor> proveideDownlodInteractorImplProvider;

  private Provider<IDownloadInteractor> provideDownloadInteractorProvider;

  private Provider<LoadMediaInteractor> provideFinishedFilesInteractorImplProvider;

  private Provider<ILoadMediaInteractor> provideFinishedFilesInteractorProvider;

  private Provider<GoogleAPI> provideRestAPIProvider;

  private Provider<SearchEnginesApi> provideSearchEnginesApiProvider;

  private Provider<AppLock> provideAppLockProvider;

  private Provider<KodeInterstitialAdHolder> provideInterstitialAdHolderProvider;

  /**
   * This factory is not wrapped in DoubleCheck, so each get() asks the module again. Whether that
   * yields the same SharedPreferences object depends on the module.
   */
  private ApplicationModule_ProvideSharedPreferencesFactory provideSharedPreferencesProvider;

  private ApplicationModule_ProvideContextFactory provideContextProvider;

  /**
   * Unscoped factory: each get() builds a new PreferenceManager. The search repository and the ad
   * holder therefore each receive their own instance when they are first created.
   */
  private PreferenceManager_Factory preferenceManagerProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<KodeDatabase> provideDatabaseProvider;

  private DaggerApplicationComponent(Builder builder) {  initialize(builder);}

  public static Builder builder() {  return new Builder();}

  /**
   * Order matters here. Each create call captures the provider objects passed to it at that
   * moment, so a provider must be assigned before any binding that depends on it. For example,
   * provideSharedPreferencesProvider is set before provideAppLockProvider, and
   * provideDatabaseProvider before every repository that reads it. Moving a line above its
   * dependency would capture null and fail on the first get().
   */
  private void initialize(final Builder builder) {

    this.applicationModule = builder.applicationModule;

    this.provideSharedPreferencesProvider = ApplicationModule_ProvideSharedPreferencesFactory.create(builder.applicationModule);

    // DoubleCheck caches the first result, so every getAppLock call on this component returns the
    // same AppLock. That AppLock is created lazily on the first request, not during initialize.
    this.provideAppLockProvider = DoubleCheck.<AppLock>provider(ApplicationModule_ProvideAppLockFactory.create(builder.applicationModule, provideSharedPreferencesProvider));

    this.provideDatabaseProvider = DoubleCheck.<KodeDatabase>provider(ApplicationModule_ProvideDatabaseFactory.create(builder.applicationModule));

    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);

    this.defaultQuickLaunchRepositoryProvider = DoubleCheck.<DefaultQuickLaunchRepository>provider(DefaultQuickLaunchRepository_Factory.create(provideDatabaseProvider, provideContextProvider));

    this.provideRestAPIProvider = DoubleCheck.<GoogleAPI>provider(ApplicationModule_ProvideRestAPIFactory.create(builder.applicationModule));

    this.preferenceManagerProvider = PreferenceManager_Factory.create(provideContextProvider, provideSharedPreferencesProvider);

    // Depends on three providers: the cached database, the cached GoogleAPI and the unscoped
    // PreferenceManager factory. All three must already be assigned above this line.
    this.defaultSearchRepositoryProvider = DoubleCheck.<DefaultSearchRepository>provider(DefaultSearchRepository_Factory.create(provideDatabaseProvider, provideRestAPIProvider, preferenceManagerProvider));

    this.defaultTabsRepositoryProvider = DoubleCheck.<DefaultTabsRepository>provider(DefaultTabsRepository_Factory.create(provideDatabaseProvider));

    this.defaultBookmarksRepositoryProvider = DoubleCheck.<DefaultBookmarksRepository>provider(DefaultBookmarksRepository_Factory.create(provideDatabaseProvider, provideContextProvider));

    this.defaultHistoriesRepositoryProvider = DoubleCheck.<DefaultHistoriesRepository>provider(DefaultHistoriesRepository_Factory.create(provideDatabaseProvider));

    // This layer builds and caches the concrete DownloadInteractor once, from the shared context
    // and database providers.
    this.proveideDownlodInteractorImplProvider = DoubleCheck.<DownloadInteractor>provider(ApplicationModule_ProveideDownlodInteractorImplFactory.create(builder.applicationModule, provideContextProvider, provideDatabaseProvider));

    // A second cached layer over the first. The module turns the single DownloadInteractor into
    // the IDownloadInteractor binding once, so getDownloadInteractor returns the same object on
    // every call.
    this.provideDownloadInteractorProvider = DoubleCheck.<IDownloadInteractor>provider(ApplicationModule_ProvideDownloadInteractorFactory.create(builder.applicationModule, proveideDownlodInteractorImplProvider));

    // Same two-layer pattern as the download interactor. The concrete LoadMediaInteractor is built
    // once from the context, then the next line caches the ILoadMediaInteractor binding made from
    // it.
    this.provideFinishedFilesInteractorImplProvider = DoubleCheck.<LoadMediaInteractor>provider(ApplicationModule_ProvideFinishedFilesInteractorImplFactory.create(builder.applicationModule, provideContextProvider));

    this.provideFinishedFilesInteractorProvider = DoubleCheck.<ILoadMediaInteractor>provider(ApplicationModule_ProvideFinishedFilesInteractorFactory.create(builder.applicationModule, provideFinishedFilesInteractorImplProvider));

    this.provideSearchEnginesApiProvider = DoubleCheck.<SearchEnginesApi>provider(ApplicationModule_ProvideSearchEnginesApiFactory.create(builder.applicationModule));

    // Takes the context and the unscoped PreferenceManager factory. The factory is asked once,
    // when the ad holder itself is first created.
    this.provideInterstitialAdHolderProvider = DoubleCheck.<KodeInterstitialAdHolder>provider(ApplicationModule_ProvideInterstitialAdHolderFactory.create(builder.applicationModule, provideContextProvider, preferenceManagerProvider));

    this.provideOkHttpClientProvider = DoubleCheck.<OkHttpClient>provider(ApplicationModule_ProvideOkHttpClientFactory.create(builder.applicationModule));
  }

  @Override
  public AppLock getAppLock() {
    return provideAppLockProvider.get();
  }

  @Override
  public Application getApplication() {
    return ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule);
  }

  @Override
  public BookmarksRepository getBookmarksRepository() {
    // The DefaultBookmarksRepository is cached, but the module method runs on every call. Whatever
    // that method returns is therefore not cached by this component. The history, search engine,
    // quick launch and tabs getters follow the same pattern.
    return ApplicationModule_ProvideBookmarksRepositoryFactory.proxyProvideBookmarksRepository(applicationModule, defaultBookmarksRepositoryProvider.get());
  }

  @Override
  public Context getContext() {
    return ApplicationModule_ProvideContextFactory.proxyProvideContext(applicationModule);
  }

  @Override
  public IDownloadInteractor getDownloadInteractor() {
    return provideDownloadInteractorProvider.get();
  }

  @Override
  public SearchRepository getEngineRepository() {
    // Passes the single cached DefaultSearchRepository through the module method on every call.
    return ApplicationModule_ProvideSearchEngineRepositoryFactory.proxyProvideSearchEngineRepository(applicationModule, defaultSearchRepositoryProvider.get());
  }

  @Override
  public GoogleAPI getGoogleAPI() {
    return provideRestAPIProvider.get();
  }

  @Override
  public HistoriesRepository getHistoriesRepository() {
    return ApplicationModule_ProvideHistoriesRepositoryFactory.proxyProvideHistoriesRepository(applicationModule, defaultHistoriesRepositoryProvider.get());
  }

  @Override
  public KodeInterstitialAdHolder getInterstitialAdHolder() {
    return provideInterstitialAdHolderProvider.get();
  }

  @Override
  public ILoadMediaInteractor getLoadMediaInteractor() {
    return provideFinishedFilesInteractorProvider.get();
  }

  @Override
  public NewsRepository getNewsRepository() {
    // Unlike the other repositories, a new DefaultNewsRepository is constructed on every call and
    // handed to the module. Nothing is shared between callers unless the module keeps it.
    return ApplicationModule_ProvideNewsRepositoryFactory.proxyProvideNewsRepository(applicationModule, new DefaultNewsRepository());
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public QuickLaunchRepository getQuickLaunchRepository() {
    return ApplicationModule_ProvideQuickLaunchRepositoryFactory.proxyProvideQuickLaunchRepository(applicationModule, defaultQuickLaunchRepositoryProvider.get());
  }

  @Override
  public SearchEnginesApi getSearchEnginesApi() {
    return provideSearchEnginesApiProvider.get();
  }

  @Override
  public SharedPreferences getApplicationPreferences() {
    // Bypasses provideSharedPreferencesProvider and calls the module directly. The result matches
    // what AppLock and PreferenceManager received only if the module returns the same object each
    // time.
    return ApplicationModule_ProvideSharedPreferencesFactory.proxyProvideSharedPreferences(applicationModule);
  }

  @Override
  public TabsRepository getTabsRepository() {
    return ApplicationModule_ProvideTabsRepositoryFactory.proxyProvideTabsRepository(applicationModule, defaultTabsRepositoryProvider.get());
  }

  @Override
  public KodeDatabase getKodeDatabase() {
    // Returns the same cached database instance that the repositories and DownloadInteractor were
    // built with.
    return provideDatabaseProvider.get();
  }

  /**
   * One Builder can call build() more than once. Each call makes a separate component with its own
   * cached instances while sharing the same ApplicationModule.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      // Fails fast with an IllegalStateException naming ApplicationModule when build() runs before
      // applicationModule(...) was called.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException on null. The null check in build() therefore only
      // catches the case where this setter was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
