/*
 * Builds the object graph for app screens and fills their fields. initialize runs once per
 * component. It links interactor and presenter builders to services that the application component
 * supplies. The inject methods then hand those objects to each activity or fragment. Application
 * services enter through small Provider adapters, which ask the application component on every
 * get() and throw NullPointerException on a null result. Most interactors and presenters are
 * wrapped in DoubleCheck, so each is built on first request and then reused for the life of this
 * component. Three presenters, the home presenter and every PreferenceManager are instead built
 * new on each injection.
 */
package com.mg.kode.kodebrowser.di.components;

import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.NewsRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.di.modules.ActivityModule;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideBookmarkInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideBookmarksPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideBrowserInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideDetailsPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideDownloadPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideFinishedPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideHistoryInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideImageViewerPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideMediaViewerPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideNewsFeedPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideNewsListPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideQuickLaunchPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideSearchInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideSearchScreenPresenterFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideTabsInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvidesNewsInteractorInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvidesQuickLaunchInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvidesSearchEngineInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvidesSearchEngineSettingsPresenterFactory;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.ui.download.details.DetailsContract;
import com.mg.kode.kodebrowser.ui.download.details.DetailsPresenter_Factory;
import com.mg.kode.kodebrowser.ui.download.details.DownloadItemDetailsActivity;
import com.mg.kode.kodebrowser.ui.download.details.DownloadItemDetailsActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedContract;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedListFragment;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedListFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedPresenter_Factory;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressContract;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressListFragment;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressListFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressPresenter_Factory;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.history.HistoryActivity;
import com.mg.kode.kodebrowser.ui.history.HistoryActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.history.HistoryInteractor_Factory;
import com.mg.kode.kodebrowser.ui.history.HistoryPresenter;
import com.mg.kode.kodebrowser.ui.history.IHistoryInteractor;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.home.HomeActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.HomePresenter;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksContract;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksPresenter_Factory;
import com.mg.kode.kodebrowser.ui.home.bookmarks.IBookmarksInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserPresenter;
import com.mg.kode.kodebrowser.ui.home.browser.IBrowserInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.INewsInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedHolderFragment;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedHolderFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedPresenter_Factory;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedSectionContract;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListContract;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListFragment;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListPresenter_Factory;
import com.mg.kode.kodebrowser.ui.home.quick_launch.IQuickLaunchInteractor;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchFragment;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchPresenter_Factory;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchSectionContract;
import com.mg.kode.kodebrowser.ui.home.quick_launch.TaboolaClickHandler;
import com.mg.kode.kodebrowser.ui.home.search.ISearchInteractor;
import com.mg.kode.kodebrowser.ui.home.search.SearchFragment;
import com.mg.kode.kodebrowser.ui.home.search.SearchFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.search.SearchInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.search.SearchScreenContract;
import com.mg.kode.kodebrowser.ui.home.search.SearchScreenPresenter_Factory;
import com.mg.kode.kodebrowser.ui.home.tabs.ITabsInteractor;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment_MembersInjector;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsInteractor_Factory;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsPresenter;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerActivity;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerContract;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerPresenter_Factory;
import com.mg.kode.kodebrowser.ui.launch.LaunchActivity;
import com.mg.kode.kodebrowser.ui.launch.LaunchActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.launch.LaunchPresenter;
import com.mg.kode.kodebrowser.ui.launch.LaunchPresenter_Factory;
import com.mg.kode.kodebrowser.ui.launch.LaunchScreenContract;
import com.mg.kode.kodebrowser.ui.launch.RateUsActivity;
import com.mg.kode.kodebrowser.ui.launch.RateUsActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerContract;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerInteractor_Factory;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerPresenter_Factory;
import com.mg.kode.kodebrowser.ui.searchengine.ISearchEngineInteractor;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineInteractor_Factory;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineScreenContract;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsActivity;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsPresenter_Factory;
import com.mg.kode.kodebrowser.ui.settings.PasscodeActivity;
import com.mg.kode.kodebrowser.ui.settings.PasscodeActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.settings.SettingsFragment;
import com.mg.kode.kodebrowser.ui.settings.SettingsFragment_MembersInjector;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideVideoPlayerInteractorFactory;
import com.mg.kode.kodebrowser.di.modules.ActivityModule_ProvideVideoPlayerPresenterFactory;
import com.mg.kode.kodebrowser.ui.videoplayer.IVideoPlayerInteractor;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerActivity;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerActivity_MembersInjector;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerContract;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerInteractor_Factory;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerPresenter_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * One instance per built component, so every DoubleCheck cache belongs to that instance. Two
 * components built over the same application component hold separate interactors and presenters.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Read by the inject helpers and get... helpers below, which call its getters directly on each
   * use instead of going through the adapter classes.
   */
  private ApplicationComponent applicationComponent;

  /**
   * Fields typed as concrete _Factory classes hold the uncached builders. Each one feeds its
   * matching provide... field through ActivityModule and DoubleCheck. Outside that chain, only
   * browserInteractorProvider is read again, by the media viewer presenter factory.
   */
  private BookmarksInteractor_Factory bookmarksInteractorProvider;

  private BookmarksPresenter_Factory bookmarksPresenterProvider;

  private BrowserInteractor_Factory browserInteractorProvider;

  private DetailsPresenter_Factory detailsPresenterProvider;

  private FinishedPresenter_Factory finishedPresenterProvider;

  /**
   * The get...Provider fields are adapters over the application component. They cache nothing, so
   * each get() returns whatever the application component returns at that moment.
   */
  private BookmarksRepositoryProvider getBookmarksRepositoryProvider;

  private ContextProvider getContextProvider;

  private DownloadInteractorProvider getDownloadInteractorProvider;

  private EngineRepositoryProvider getEngineRepositoryProvider;

  private HistoriesRepositoryProvider getHistoriesRepositoryProvider;

  private InterstitialAdHolderProvider getInterstitialAdHolderProvider;

  private KodeDatabaseProvider getKodeDatabaseProvider;

  private LoadMediaInteractorProvider getLoadMediaInteractorProvider;

  private NewsRepositoryProvider getNewsRepositoryProvider;

  private QuickLaunchRepositoryProvider getQuickLaunchRepositoryProvider;

  private TabsRepositoryProvider getTabsRepositoryProvider;

  private HistoryInteractor_Factory historyInteractorProvider;

  private ImageViewerPresenter_Factory imageViewerPresenterProvider;

  private InProgressPresenter_Factory inProgressPresenterProvider;

  private MediaViewerInteractor_Factory mediaViewerInteractorProvider;

  private MediaViewerPresenter_Factory mediaViewerPresenterProvider;

  private NewsFeedPresenter_Factory newsFeedPresenterProvider;

  private NewsInteractor_Factory newsInteractorProvider;

  private NewsListPresenter_Factory newsListPresenterProvider;

  /**
   * Provider-typed fields hold DoubleCheck wrappers. The first get() runs the module provision and
   * keeps its result, and every later get() returns that same object.
   */
  private Provider<IBookmarksInteractor> provideBookmarkInteractorProvider;

  private Provider<BookmarksContract.Presenter> provideBookmarksPresenterProvider;

  private Provider<IBrowserInteractor> provideBrowserInteractorProvider;

  /**
   * Cached details presenter, built from the download interactor and ad holder adapters on first
   * use.
   */
  private Provider<DetailsContract.DetailsPresenter<DetailsContract.DetailsView>>
      provideDetailsPresenterProvider;

  private Provider<InProgressContract.InProgressPresenter<InProgressContract.InProgressView>>
      provideDownloadPresenterProvider;

  private Provider<FinishedContract.FinishedPresenter<FinishedContract.FinishedView>>
      provideFinishedPresenterProvider;

  private Provider<IHistoryInteractor> provideHistoryInteractorProvider;

  private Provider<ImageViewerContract.Presenter<ImageViewerContract.View>>
      provideImageViewerPresenterProvider;

  /**
   * Cached media viewer presenter. Its construction pulls from three sources: the media viewer
   * interactor factory, the raw browser interactor factory and the load-media adapter.
   */
  private Provider<MediaViewerContract.Presenter> provideMediaViewerPresenterProvider;

  /**
   * The video player chain is an interactor factory, its cached wrapper, a presenter factory built
   * from that wrapper, and finally the cached presenter.
   */
  private VideoPlayerInteractor_Factory videoPlayerInteractorProvider;

  private Provider<IVideoPlayerInteractor> provideVideoPlayerInteractorProvider;

  private VideoPlayerPresenter_Factory videoPlayerPresenterProvider;

  private Provider<VideoPlayerContract.Presenter> provideVideoPlayerPresenterProvider;

  /**
   * Cached feed presenter. It shares one news interactor with the list presenter declared next.
   */
  private Provider<NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView>>
      provideNewsFeedPresenterProvider;

  private Provider<NewsListContract.NewsListPresenter<NewsListContract.NewsListView>>
      provideNewsListPresenterProvider;

  private Provider<QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>>
      provideQuickLaunchPresenterProvider;

  /**
   * Cached search interactor, built over the engine repository adapter and read only by the search
   * screen presenter factory.
   */
  private Provider<ISearchInteractor> provideSearchInteractorProvider;

  private Provider<SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView>>
      provideSearchScreenPresenterProvider;

  private Provider<ITabsInteractor> provideTabsInteractorProvider;

  private Provider<INewsInteractor> providesNewsInteractorInteractorProvider;

  private Provider<IQuickLaunchInteractor> providesQuickLaunchInteractorProvider;

  private Provider<ISearchEngineInteractor> providesSearchEngineInteractorProvider;

  private Provider<SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView>>
      providesSearchEngineSettingsPresenterProvider;

  /**
   * The quick launch factories feed the cached quick launch interactor and presenter declared
   * above.
   */
  private QuickLaunchInteractor_Factory quickLaunchInteractorProvider;

  private QuickLaunchPresenter_Factory quickLaunchPresenterProvider;

  private SearchEngineInteractor_Factory searchEngineInteractorProvider;

  private SearchEngineSettingsPresenter_Factory searchEngineSettingsPresenterProvider;

  private SearchInteractor_Factory searchInteractorProvider;

  private SearchScreenPresenter_Factory searchScreenPresenterProvider;

  private TabsInteractor_Factory tabsInteractorProvider;

  /**
   * Only reached from Builder.build(), which has already verified that both inputs are set, so
   * initialize can read them without null checks.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Start here: set both the module and the application component on the result before calling
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Links every provider chain in dependency order. Each create call captures the field values at
   * that moment, so a provider must be assigned before any factory that takes it. For example,
   * getDownloadInteractorProvider is assigned once and then passed to the in-progress, details and
   * image viewer factories. Moving any of those lines above it would pass a field that is still
   * null. No interactor or presenter is built here; each one appears on its first get().
   */
  private void initialize(final Builder builder) {
    // The adapters below get their own reference to the same application component; this field
    // serves the inject helpers.
    this.applicationComponent = builder.applicationComponent;
    // History and quick launch repository adapters come first because the history interactor needs
    // them, and the tabs and bookmarks interactors reuse the quick launch one later.
    this.getHistoriesRepositoryProvider =
        new HistoriesRepositoryProvider(builder.applicationComponent);
    this.getQuickLaunchRepositoryProvider =
        new QuickLaunchRepositoryProvider(builder.applicationComponent);
    // A factory get() would build a new history interactor each time. The DoubleCheck wrapper that
    // follows limits it to one per component.
    this.historyInteractorProvider =
        HistoryInteractor_Factory.create(
            getHistoriesRepositoryProvider, getQuickLaunchRepositoryProvider);
    // Cached history interactor. getHistoryPresenter builds a new HistoryPresenter on each
    // injection but always hands it this same interactor.
    this.provideHistoryInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideHistoryInteractorFactory.create(
                builder.activityModule, historyInteractorProvider));
    this.quickLaunchInteractorProvider =
        QuickLaunchInteractor_Factory.create(getQuickLaunchRepositoryProvider);
    // The presenter factory on the next step takes this cached wrapper, not the raw factory, so
    // the presenter and any other reader share one interactor.
    this.providesQuickLaunchInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvidesQuickLaunchInteractorFactory.create(
                builder.activityModule, quickLaunchInteractorProvider));
    this.quickLaunchPresenterProvider =
        QuickLaunchPresenter_Factory.create(providesQuickLaunchInteractorProvider);
    // Every QuickLaunchFragment injected through this component receives this same presenter
    // object.
    this.provideQuickLaunchPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideQuickLaunchPresenterFactory.create(
                builder.activityModule, quickLaunchPresenterProvider));
    // The engine repository adapter is reused by the search interactor near the end of this
    // method, so it must stay ahead of that line.
    this.getEngineRepositoryProvider = new EngineRepositoryProvider(builder.applicationComponent);
    this.searchEngineInteractorProvider =
        SearchEngineInteractor_Factory.create(getEngineRepositoryProvider);
    this.providesSearchEngineInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvidesSearchEngineInteractorFactory.create(
                builder.activityModule, searchEngineInteractorProvider));
    // Follows the same pattern as quick launch: the cached interactor feeds the presenter factory,
    // whose result is cached in turn.
    this.searchEngineSettingsPresenterProvider =
        SearchEngineSettingsPresenter_Factory.create(providesSearchEngineInteractorProvider);
    this.providesSearchEngineSettingsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvidesSearchEngineSettingsPresenterFactory.create(
                builder.activityModule, searchEngineSettingsPresenterProvider));
    this.getNewsRepositoryProvider = new NewsRepositoryProvider(builder.applicationComponent);
    this.newsInteractorProvider = NewsInteractor_Factory.create(getNewsRepositoryProvider);
    // One cached news interactor feeds both the feed and list presenter factories below. For
    // example, the first injection of NewsFeedHolderFragment creates the interactor, and a later
    // NewsListFragment injection reuses it.
    this.providesNewsInteractorInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvidesNewsInteractorInteractorFactory.create(
                builder.activityModule, newsInteractorProvider));
    this.newsFeedPresenterProvider =
        NewsFeedPresenter_Factory.create(providesNewsInteractorInteractorProvider);
    // Feed and list presenters are cached separately, so each is built once and then handed to
    // every injection of its own screen type.
    this.provideNewsFeedPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideNewsFeedPresenterFactory.create(
                builder.activityModule, newsFeedPresenterProvider));
    this.newsListPresenterProvider =
        NewsListPresenter_Factory.create(providesNewsInteractorInteractorProvider);
    this.provideNewsListPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideNewsListPresenterFactory.create(
                builder.activityModule, newsListPresenterProvider));
    // Download interactor adapter, shared by three presenter factories below: in-progress, details
    // and image viewer.
    this.getDownloadInteractorProvider = new DownloadInteractorProvider(builder.applicationComponent);
    this.inProgressPresenterProvider =
        InProgressPresenter_Factory.create(getDownloadInteractorProvider);
    this.provideDownloadPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideDownloadPresenterFactory.create(
                builder.activityModule, inProgressPresenterProvider));
    // Load-media adapter, read by the finished, media viewer and video player presenter factories.
    this.getLoadMediaInteractorProvider = new LoadMediaInteractorProvider(builder.applicationComponent);
    this.finishedPresenterProvider =
        FinishedPresenter_Factory.create(getLoadMediaInteractorProvider);
    this.provideFinishedPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideFinishedPresenterFactory.create(
                builder.activityModule, finishedPresenterProvider));
    // The ad holder adapter is read only by the details presenter factory; the inject helpers
    // fetch the ad holder straight from applicationComponent.
    this.getInterstitialAdHolderProvider = new InterstitialAdHolderProvider(builder.applicationComponent);
    // The details presenter takes its download interactor and ad holder through adapters that
    // query the application component on each factory get(). Because of the DoubleCheck wrapper
    // that follows, that query happens once.
    this.detailsPresenterProvider =
        DetailsPresenter_Factory.create(
            getDownloadInteractorProvider, getInterstitialAdHolderProvider);
    this.provideDetailsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideDetailsPresenterFactory.create(
                builder.activityModule, detailsPresenterProvider));
    // The tabs repository adapter must precede the tabs and browser interactor factories, and the
    // bookmarks adapter must precede the tabs and bookmarks interactor factories.
    this.getTabsRepositoryProvider = new TabsRepositoryProvider(builder.applicationComponent);
    this.getBookmarksRepositoryProvider = new BookmarksRepositoryProvider(builder.applicationComponent);
    // The tabs interactor reads three repositories, including the quick launch adapter created at
    // the top.
    this.tabsInteractorProvider =
        TabsInteractor_Factory.create(
            getTabsRepositoryProvider,
            getBookmarksRepositoryProvider,
            getQuickLaunchRepositoryProvider);
    this.provideTabsInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideTabsInteractorFactory.create(
                builder.activityModule, tabsInteractorProvider));
    // The context adapter exists only for the browser interactor; injectBrowserFragment and
    // getPreferenceManager take the context from applicationComponent directly.
    this.getContextProvider = new ContextProvider(builder.applicationComponent);
    this.browserInteractorProvider =
        BrowserInteractor_Factory.create(
            getContextProvider, getTabsRepositoryProvider, getHistoriesRepositoryProvider);
    // Cached browser interactor, shared by every BrowserPresenter that getBrowserPresenter builds.
    this.provideBrowserInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideBrowserInteractorFactory.create(
                builder.activityModule, browserInteractorProvider));
    // The image viewer presenter reuses the download interactor adapter assigned earlier.
    this.imageViewerPresenterProvider =
        ImageViewerPresenter_Factory.create(getDownloadInteractorProvider);
    this.provideImageViewerPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideImageViewerPresenterFactory.create(
                builder.activityModule, imageViewerPresenterProvider));
    // The bookmarks interactor takes the bookmarks and quick launch repository adapters.
    this.bookmarksInteractorProvider =
        BookmarksInteractor_Factory.create(
            getBookmarksRepositoryProvider, getQuickLaunchRepositoryProvider);
    this.provideBookmarkInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideBookmarkInteractorFactory.create(
                builder.activityModule, bookmarksInteractorProvider));
    // The presenter factory takes the cached interactor wrapper, so the bookmarks presenter and
    // interactor are each built once per component.
    this.bookmarksPresenterProvider =
        BookmarksPresenter_Factory.create(provideBookmarkInteractorProvider);
    this.provideBookmarksPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideBookmarksPresenterFactory.create(
                builder.activityModule, bookmarksPresenterProvider));
    // The database adapter feeds both the media viewer and video player interactor factories.
    this.getKodeDatabaseProvider = new KodeDatabaseProvider(builder.applicationComponent);
    this.mediaViewerInteractorProvider =
        MediaViewerInteractor_Factory.create(getKodeDatabaseProvider);
    // This passes the raw browserInteractorProvider, not the cached
    // provideBrowserInteractorProvider, so the media viewer presenter receives its own
    // BrowserInteractor rather than the one browser presenters share. Because the presenter itself
    // is cached, that interactor is built once per component.
    this.mediaViewerPresenterProvider =
        MediaViewerPresenter_Factory.create(
            mediaViewerInteractorProvider,
            browserInteractorProvider,
            getLoadMediaInteractorProvider);
    this.provideMediaViewerPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideMediaViewerPresenterFactory.create(
                builder.activityModule, mediaViewerPresenterProvider));
    // Unlike the media viewer, the video player presenter takes the cached interactor wrapper, so
    // the interactor is shared with any other reader of provideVideoPlayerInteractorProvider.
    this.videoPlayerInteractorProvider = VideoPlayerInteractor_Factory.create(getKodeDatabaseProvider);
    this.provideVideoPlayerInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideVideoPlayerInteractorFactory.create(
                builder.activityModule, videoPlayerInteractorProvider));
    this.videoPlayerPresenterProvider =
        VideoPlayerPresenter_Factory.create(
            provideVideoPlayerInteractorProvider, getLoadMediaInteractorProvider);
    this.provideVideoPlayerPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideVideoPlayerPresenterFactory.create(
                builder.activityModule, videoPlayerPresenterProvider));
    // The search interactor reuses the engine repository adapter assigned near the top of this
    // method.
    this.searchInteractorProvider =
        SearchInteractor_Factory.create(getEngineRepositoryProvider);
    this.provideSearchInteractorProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideSearchInteractorFactory.create(
                builder.activityModule, searchInteractorProvider));
    // The search screen presenter takes the cached search interactor; both are built once per
    // component.
    this.searchScreenPresenterProvider =
        SearchScreenPresenter_Factory.create(provideSearchInteractorProvider);
    this.provideSearchScreenPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideSearchScreenPresenterFactory.create(
                builder.activityModule, searchScreenPresenterProvider));
  }

  /**
   * Sets no members on the activity; the call returns without reading any provider.
   */
  @Override
  public void inject(BaseActivity activity) {}

  /**
   * Sets no members on the search bar; no provider is read.
   */
  @Override
  public void inject(SearchBar searchBar) {}

  /**
   * Each inject overload forwards to a private helper that sets the target's fields, and ignores
   * the returned instance.
   */
  @Override
  public void inject(DownloadItemDetailsActivity activity) {
    injectDownloadItemDetailsActivity(activity);
  }

  @Override
  public void inject(FinishedListFragment fragment) {
    injectFinishedListFragment(fragment);
  }

  @Override
  public void inject(InProgressListFragment fragment) {
    injectInProgressListFragment(fragment);
  }

  @Override
  public void inject(HistoryActivity activity) {
    injectHistoryActivity(activity);
  }

  /**
   * HomeActivity gets a new HomePresenter on every injection, unlike the cached presenters used by
   * most other screens.
   */
  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(BookmarksActivity activity) {
    injectBookmarksActivity(activity);
  }

  /**
   * Each BrowserFragment gets a fresh presenter, while the browser interactor inside it is shared.
   */
  @Override
  public void inject(BrowserFragment fragment) {
    injectBrowserFragment(fragment);
  }

  @Override
  public void inject(NewsFeedHolderFragment fragment) {
    injectNewsFeedHolderFragment(fragment);
  }

  @Override
  public void inject(NewsListFragment fragment) {
    injectNewsListFragment(fragment);
  }

  @Override
  public void inject(QuickLaunchFragment fragment) {
    injectQuickLaunchFragment(fragment);
  }

  @Override
  public void inject(SearchFragment fragment) {
    injectSearchFragment(fragment);
  }

  /**
   * Each TabsFragment gets a fresh presenter and a fresh PreferenceManager around the shared tabs
   * interactor.
   */
  @Override
  public void inject(TabsFragment fragment) {
    injectTabsFragment(fragment);
  }

  @Override
  public void inject(ImageViewerActivity activity) {
    injectImageViewerActivity(activity);
  }

  /**
   * The launch screen gets a newly built presenter plus three services read directly from the
   * application component.
   */
  @Override
  public void inject(LaunchActivity activity) {
    injectLaunchActivity(activity);
  }

  @Override
  public void inject(RateUsActivity activity) {
    injectRateUsActivity(activity);
  }

  @Override
  public void inject(MediaViewerActivity activity) {
    injectMediaViewerActivity(activity);
  }

  @Override
  public void inject(SearchEngineSettingsActivity activity) {
    injectSearchEngineSettingsActivity(activity);
  }

  @Override
  public void inject(PasscodeActivity activity) {
    injectPasscodeActivity(activity);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(VideoPlayerActivity activity) {
    injectVideoPlayerActivity(activity);
  }

  /**
   * Hands over the cached video player presenter. The first injection triggers building both the
   * presenter and its interactor. CanIgnoreReturnValue lets callers drop the returned instance.
   */
  @CanIgnoreReturnValue
  private VideoPlayerActivity injectVideoPlayerActivity(VideoPlayerActivity instance) {
    VideoPlayerActivity_MembersInjector.injectPresenter(instance, provideVideoPlayerPresenterProvider.get());
    return instance;
  }

  /**
   * Sets the cached details presenter first and then a PreferenceManager. getPreferenceManager
   * builds a new one per call, so this activity's manager is not shared with other screens.
   */
  @CanIgnoreReturnValue
  private DownloadItemDetailsActivity injectDownloadItemDetailsActivity(
      DownloadItemDetailsActivity instance) {
    DownloadItemDetailsActivity_MembersInjector.injectPresenter(
        instance, provideDetailsPresenterProvider.get());
    DownloadItemDetailsActivity_MembersInjector.injectPreferenceManager(
        instance, getPreferenceManager());
    return instance;
  }

  /**
   * The finished list gets the cached finished presenter and its own new PreferenceManager.
   */
  @CanIgnoreReturnValue
  private FinishedListFragment injectFinishedListFragment(FinishedListFragment instance) {
    FinishedListFragment_MembersInjector.injectPresenter(
        instance, provideFinishedPresenterProvider.get());
    FinishedListFragment_MembersInjector.injectPreferenceManager(
        instance, getPreferenceManager());
    return instance;
  }

  /**
   * Only the presenter is set here; unlike the finished list, no PreferenceManager is injected.
   */
  @CanIgnoreReturnValue
  private InProgressListFragment injectInProgressListFragment(InProgressListFragment instance) {
    InProgressListFragment_MembersInjector.injectPresenter(
        instance, provideDownloadPresenterProvider.get());
    return instance;
  }

  /**
   * The history presenter is built new on each call; only its interactor is cached.
   */
  @CanIgnoreReturnValue
  private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
    HistoryActivity_MembersInjector.injectMPresenter(instance, getHistoryPresenter());
    return instance;
  }

  /**
   * Sets four members in order: a new HomePresenter, application preferences and ad holder read
   * straight from applicationComponent, and a new PreferenceManager. If either getter returns
   * null, checkNotNull throws NullPointerException and the members after it stay unset.
   */
  @CanIgnoreReturnValue
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectMPresenter(instance, new HomePresenter());
    HomeActivity_MembersInjector.injectSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getApplicationPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    HomeActivity_MembersInjector.injectMInterstitialAdHolder(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getInterstitialAdHolder(),
            "Cannot return null from a non-@Nullable component method"));
    HomeActivity_MembersInjector.injectMPreferenceManager(instance, getPreferenceManager());
    return instance;
  }

  @CanIgnoreReturnValue
  private BookmarksActivity injectBookmarksActivity(BookmarksActivity instance) {
    // Hands over the cached bookmarks presenter, so repeated BookmarksActivity instances share it.
    BookmarksActivity_MembersInjector.injectPresenter(instance, provideBookmarksPresenterProvider.get());
    return instance;
  }

  /**
   * Sets a new presenter, a new PreferenceManager and the application context. The context is read
   * directly, not through the ContextProvider adapter.
   */
  @CanIgnoreReturnValue
  private BrowserFragment injectBrowserFragment(BrowserFragment instance) {
    BrowserFragment_MembersInjector.injectMPresenter(instance, getBrowserPresenter());
    BrowserFragment_MembersInjector.injectMPreferenceManager(instance, getPreferenceManager());
    BrowserFragment_MembersInjector.injectMAppContext(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getContext(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Hands over the cached feed presenter, which shares its news interactor with the list
   * presenter.
   */
  @CanIgnoreReturnValue
  private NewsFeedHolderFragment injectNewsFeedHolderFragment(NewsFeedHolderFragment instance) {
    NewsFeedHolderFragment_MembersInjector.injectMPresenter(
        instance, provideNewsFeedPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private NewsListFragment injectNewsListFragment(NewsListFragment instance) {
    NewsListFragment_MembersInjector.injectMPresenter(
        instance, provideNewsListPresenterProvider.get());
    return instance;
  }

  /**
   * The presenter is the cached one, but the TaboolaClickHandler is built new on each injection
   * around the application component's OkHttpClient.
   */
  @CanIgnoreReturnValue
  private QuickLaunchFragment injectQuickLaunchFragment(QuickLaunchFragment instance) {
    QuickLaunchFragment_MembersInjector.injectPresenter(
        instance, provideQuickLaunchPresenterProvider.get());
    QuickLaunchFragment_MembersInjector.injectTaboolaClickHandler(
        instance, getTaboolaClickHandler());
    return instance;
  }

  /**
   * Hands over the cached search screen presenter.
   */
  @CanIgnoreReturnValue
  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragment_MembersInjector.injectMPresenter(
        instance, provideSearchScreenPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TabsFragment injectTabsFragment(TabsFragment instance) {
    TabsFragment_MembersInjector.injectMPresenter(instance, getTabsPresenter());
    return instance;
  }

  /**
   * Hands over the cached image viewer presenter, built over the download interactor adapter.
   */
  @CanIgnoreReturnValue
  private ImageViewerActivity injectImageViewerActivity(ImageViewerActivity instance) {
    ImageViewerActivity_MembersInjector.injectPresenter(
        instance, provideImageViewerPresenterProvider.get());
    return instance;
  }

  /**
   * Sets four members in order. The presenter is built new each time from the quick launch
   * repository and application preferences, and the download interactor comes straight from the
   * application component. A null at any checkNotNull throws and leaves later members unset.
   */
  @CanIgnoreReturnValue
  private LaunchActivity injectLaunchActivity(LaunchActivity instance) {
    LaunchActivity_MembersInjector.injectMInterstitialAdHolder(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getInterstitialAdHolder(),
            "Cannot return null from a non-@Nullable component method"));
    LaunchActivity_MembersInjector.injectMPresenter(instance, getLaunchPresenterOfLaunchView());
    LaunchActivity_MembersInjector.injectSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getApplicationPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    LaunchActivity_MembersInjector.injectDownloadInteractor(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getDownloadInteractor(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * RateUsActivity receives only a fresh PreferenceManager.
   */
  @CanIgnoreReturnValue
  private RateUsActivity injectRateUsActivity(RateUsActivity instance) {
    RateUsActivity_MembersInjector.injectPreferenceManager(instance, getPreferenceManager());
    return instance;
  }

  /**
   * Five members are set: the cached presenter, a fresh PreferenceManager, and the ad holder,
   * database and load-media interactor taken straight from applicationComponent. The presenter
   * received its load-media interactor through the adapter at build time, while this field is
   * fetched at injection time.
   */
  @CanIgnoreReturnValue
  private MediaViewerActivity injectMediaViewerActivity(MediaViewerActivity instance) {
    MediaViewerActivity_MembersInjector.injectMPresenter(
        instance, provideMediaViewerPresenterProvider.get());
    MediaViewerActivity_MembersInjector.injectPreferenceManager(instance, getPreferenceManager());
    MediaViewerActivity_MembersInjector.injectMInterstitialAdHolder(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getInterstitialAdHolder(),
            "Cannot return null from a non-@Nullable component method"));
    MediaViewerActivity_MembersInjector.injectAppDb(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getKodeDatabase(),
            "Cannot return null from a non-@Nullable component method"));
    MediaViewerActivity_MembersInjector.injectInteractor(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getLoadMediaInteractor(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Hands over the cached search engine settings presenter.
   */
  @CanIgnoreReturnValue
  private SearchEngineSettingsActivity injectSearchEngineSettingsActivity(
      SearchEngineSettingsActivity instance) {
    SearchEngineSettingsActivity_MembersInjector.injectMPresenter(
        instance, providesSearchEngineSettingsPresenterProvider.get());
    return instance;
  }

  /**
   * PasscodeActivity receives only the ad holder, read directly from the application component.
   */
  @CanIgnoreReturnValue
  private PasscodeActivity injectPasscodeActivity(PasscodeActivity instance) {
    PasscodeActivity_MembersInjector.injectMInterstitialAdHolder(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getInterstitialAdHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets application preferences, then the histories repository, both read directly. A null
   * preferences result throws before the repository is fetched.
   */
  @CanIgnoreReturnValue
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectMSharedPrefs(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getApplicationPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    SettingsFragment_MembersInjector.injectHistoriesRepository(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHistoriesRepository(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Returns a new presenter on each call around the cached browser interactor. Two
   * BrowserFragments injected by this component get distinct presenters that share one interactor.
   */
  private BrowserPresenter getBrowserPresenter() {
    return new BrowserPresenter(provideBrowserInteractorProvider.get());
  }

  /**
   * Returns a new HistoryPresenter on each call, always wrapping the one cached history
   * interactor.
   */
  private HistoryPresenter getHistoryPresenter() {
    return new HistoryPresenter(provideHistoryInteractorProvider.get());
  }

  /**
   * Builds a launch presenter through the factory's static constructor, passing the quick launch
   * repository and application preferences fetched now. A null from either throws
   * NullPointerException with the shown message.
   */
  private LaunchPresenter<LaunchScreenContract.LaunchView> getLaunchPresenterOfLaunchView() {
    return LaunchPresenter_Factory.newLaunchPresenter(
        Preconditions.checkNotNull(
            applicationComponent.getQuickLaunchRepository(),
            "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                    applicationComponent.getApplicationPreferences(),
                    "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * A new handler on each call. The OkHttpClient is whatever the application component returns,
   * and null throws NullPointerException.
   */
  private TaboolaClickHandler getTaboolaClickHandler() {
    return new TaboolaClickHandler(
        Preconditions.checkNotNull(
            applicationComponent.getOkHttpClient(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Returns a new TabsPresenter on each call, with a new PreferenceManager and the cached tabs
   * interactor.
   */
  private TabsPresenter getTabsPresenter() {
    return new TabsPresenter(getPreferenceManager(), provideTabsInteractorProvider.get());
  }

  /**
   * Builds a new PreferenceManager on every call from the application context and application
   * preferences. Nothing caches it, so each screen that receives one holds its own instance. A
   * null from either getter throws NullPointerException.
   */
  private PreferenceManager getPreferenceManager() {
    return new PreferenceManager(
        Preconditions.checkNotNull(
            applicationComponent.getContext(),
            "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                    applicationComponent.getApplicationPreferences(),
                    "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Adapter that forwards to getBookmarksRepository() on every get(). It stores nothing else, so
   * any reuse of the repository depends on the application component. Read by the tabs and
   * bookmarks interactor factories.
   */
  private static class BookmarksRepositoryProvider implements Provider<BookmarksRepository> {
    private final ApplicationComponent applicationComponent;

    BookmarksRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BookmarksRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getBookmarksRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Exposes getEngineRepository() as a Provider of SearchRepository, the type the search engine
   * and search interactor factories take.
   */
  private static class EngineRepositoryProvider implements Provider<SearchRepository> {
    private final ApplicationComponent applicationComponent;

    EngineRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SearchRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getEngineRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getNewsRepository() on every get(); read only by the news interactor factory.
   */
  private static class NewsRepositoryProvider implements Provider<NewsRepository> {
    private final ApplicationComponent applicationComponent;

    NewsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NewsRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getNewsRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getDownloadInteractor() on every get(); read by the in-progress, details and image
   * viewer presenter factories.
   */
  private static class DownloadInteractorProvider implements Provider<IDownloadInteractor> {
    private final ApplicationComponent applicationComponent;

    DownloadInteractorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public IDownloadInteractor get() {
      return Preconditions.checkNotNull(
          applicationComponent.getDownloadInteractor(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getLoadMediaInteractor() on every get(); read by the finished, media viewer and
   * video player presenter factories.
   */
  private static class LoadMediaInteractorProvider implements Provider<ILoadMediaInteractor> {
    private final ApplicationComponent applicationComponent;

    LoadMediaInteractorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ILoadMediaInteractor get() {
      return Preconditions.checkNotNull(
          applicationComponent.getLoadMediaInteractor(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getInterstitialAdHolder() on every get(); read only by the details presenter
   * factory.
   */
  private static class InterstitialAdHolderProvider
      implements Provider<KodeInterstitialAdHolder> {
    private final ApplicationComponent applicationComponent;

    InterstitialAdHolderProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public KodeInterstitialAdHolder get() {
      return Preconditions.checkNotNull(
          applicationComponent.getInterstitialAdHolder(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getTabsRepository() on every get(); read by the tabs and browser interactor
   * factories.
   */
  private static class TabsRepositoryProvider implements Provider<TabsRepository> {
    private final ApplicationComponent applicationComponent;

    TabsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public TabsRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getTabsRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getContext() on every get(); read only by the browser interactor factory.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          applicationComponent.getContext(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getKodeDatabase() on every get(); read by the media viewer and video player
   * interactor factories.
   */
  private static class KodeDatabaseProvider implements Provider<KodeDatabase> {
    private final ApplicationComponent applicationComponent;

    KodeDatabaseProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public KodeDatabase get() {
      return Preconditions.checkNotNull(
          applicationComponent.getKodeDatabase(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getQuickLaunchRepository() on every get(); read by the history, quick launch, tabs
   * and bookmarks interactor factories.
   */
  private static class QuickLaunchRepositoryProvider implements Provider<QuickLaunchRepository> {
    private final ApplicationComponent applicationComponent;

    QuickLaunchRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public QuickLaunchRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getQuickLaunchRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwards to getHistoriesRepository() on every get(); read by the history and browser
   * interactor factories.
   */
  private static class HistoriesRepositoryProvider implements Provider<HistoriesRepository> {
    private final ApplicationComponent applicationComponent;

    HistoriesRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public HistoriesRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getHistoriesRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the two required inputs. The setters reject null at once, and build() rejects any
   * input that was never set.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException right here, so a null module fails at this call
      // rather than later in build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Same rule as the module setter: a null argument throws immediately and the builder keeps
      // its previous value.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Each call makes a new component with its own caches, so calling twice yields two separate
     * sets of presenters.
     */
    public ActivityComponent build() {
      // The module is checked first. For example, if both are unset, the exception names
      // ActivityModule; if only the application component is missing, it names
      // ApplicationComponent.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }
  }
}
