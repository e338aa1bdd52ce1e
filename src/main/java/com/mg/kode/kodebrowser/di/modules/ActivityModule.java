/*
 * Binds the activity-level graph's download, history, home, bookmarks, browser, news, quick
 * launch, search, tabs, image and media viewer, search engine and video player types to their
 * interfaces. Each @Provides method takes the concrete class, which Dagger builds through its own
 * injection, and returns that same object typed as the interface, so consumers depend only on
 * contracts. The one piece of state is the activity given to the constructor, served as the
 * @ActivityContext Context. Because the constructor takes an argument, Dagger cannot create this
 * module itself, so an instance must be supplied when the component is built.
 */
package com.mg.kode.kodebrowser.di.modules;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.mg.kode.kodebrowser.di.ActivityContext;
import com.mg.kode.kodebrowser.di.PerActivity;
import com.mg.kode.kodebrowser.ui.download.details.DetailsContract;
import com.mg.kode.kodebrowser.ui.download.details.DetailsPresenter;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedContract;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedPresenter;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressContract;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressPresenter;
import com.mg.kode.kodebrowser.ui.history.HistoryInteractor;
import com.mg.kode.kodebrowser.ui.history.IHistoryInteractor;
import com.mg.kode.kodebrowser.ui.home.HomeInteractor;
import com.mg.kode.kodebrowser.ui.home.IHomeInteractor;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksContract;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksInteractor;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksPresenter;
import com.mg.kode.kodebrowser.ui.home.bookmarks.IBookmarksInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserContract;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserPresenter;
import com.mg.kode.kodebrowser.ui.home.browser.IBrowserInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.INewsInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedPresenter;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedSectionContract;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsInteractor;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListContract;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListPresenter;
import com.mg.kode.kodebrowser.ui.home.quick_launch.IQuickLaunchInteractor;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchInteractor;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchPresenter;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchSectionContract;
import com.mg.kode.kodebrowser.ui.home.search.ISearchInteractor;
import com.mg.kode.kodebrowser.ui.home.search.SearchInteractor;
import com.mg.kode.kodebrowser.ui.home.search.SearchScreenContract;
import com.mg.kode.kodebrowser.ui.home.search.SearchScreenPresenter;
import com.mg.kode.kodebrowser.ui.home.tabs.ITabsInteractor;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsInteractor;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerContract;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerPresenter;
import com.mg.kode.kodebrowser.ui.mediaviewer.IMediaViewerInteractor;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerContract;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerInteractor;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerPresenter;
import com.mg.kode.kodebrowser.ui.searchengine.ISearchEngineInteractor;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineInteractor;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineScreenContract;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsPresenter;
import com.mg.kode.kodebrowser.ui.videoplayer.IVideoPlayerInteractor;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerContract;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerInteractor;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerPresenter;

import dagger.Provides;

@dagger.Module
public class ActivityModule {
    /**
     * Read only by provideContext, so the component holding this module keeps the activity
     * reachable for as long as the component lives.
     */
    private AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @ActivityContext
    @Provides
    Context provideContext() {
        // The activity itself is the Context handed out, so anything injected with it is tied to
        // the activity's lifetime rather than the application's.
        return activity;
    }

    /**
     * Dagger matches bindings on the full generic type, so a consumer must request exactly
     * DetailsContract.DetailsPresenter<DetailsContract.DetailsView>; a raw type or a different
     * view type argument finds no binding.
     */
    @Provides
    @PerActivity
    DetailsContract.DetailsPresenter<DetailsContract.DetailsView> provideDetailsPresenter(
        DetailsPresenter<DetailsContract.DetailsView> presenter) {
        // Returning the argument is only an upcast: the consumer gets the very instance Dagger
        // constructed, with no wrapper.
        return presenter;
    }

    @Provides
    @PerActivity
    FinishedContract.FinishedPresenter<FinishedContract.FinishedView> provideFinishedPresenter(
        FinishedPresenter<FinishedContract.FinishedView> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    InProgressContract.InProgressPresenter<InProgressContract.InProgressView> provideInProgressPresenter(
        InProgressPresenter<InProgressContract.InProgressView> presenter) {
        return presenter;
    }

    /**
     * Interactor bindings follow the same pass-through pattern, exposing the concrete class under
     * its I-prefixed interface.
     */
    @Provides
    @PerActivity
    IHistoryInteractor provideHistoryInteractor(HistoryInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    IHomeInteractor provideHomeInteractor(HomeInteractor interactor) {
        return interactor;
    }

    /**
     * Unlike the download presenters, this presenter is bound to a non-generic contract type, so
     * it is requested without a view type argument.
     */
    @Provides
    @PerActivity
    BookmarksContract.Presenter provideBookmarksPresenter(BookmarksPresenter presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    IBookmarksInteractor provideBookmarksInteractor(BookmarksInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    BrowserContract.Presenter provideBrowserPresenter(BrowserPresenter presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    IBrowserInteractor provideBrowserInteractor(BrowserInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    INewsInteractor provideNewsInteractor(NewsInteractor interactor) {
        return interactor;
    }

    /**
     * Both the news feed and news list presenters are keyed by their parameterized contract types,
     * so each must be requested with its own view type argument.
     */
    @Provides
    @PerActivity
    NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> provideNewsFeedPresenter(
        NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    NewsListContract.NewsListPresenter<NewsListContract.NewsListView> provideNewsListPresenter(
        NewsListPresenter<NewsListContract.NewsListView> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    IQuickLaunchInteractor provideQuickLaunchInteractor(QuickLaunchInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> provideQuickLaunchPresenter(
        QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    ISearchInteractor provideSearchInteractor(SearchInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> provideSearchScreenPresenter(
        SearchScreenPresenter<SearchScreenContract.SearchView> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    ITabsInteractor provideTabsInteractor(TabsInteractor interactor) {
        return interactor;
    }

    /**
     * Key is the parameterized ImageViewerContract.Presenter<ImageViewerContract.View>, while the
     * media viewer and video player presenters below are bound to plain Presenter types.
     */
    @Provides
    @PerActivity
    ImageViewerContract.Presenter<ImageViewerContract.View> provideImageViewerPresenter(ImageViewerPresenter<ImageViewerContract.View> presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    IMediaViewerInteractor provideMediaViewerInteractor(MediaViewerInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    MediaViewerContract.Presenter provideMediaViewerPresenter(MediaViewerPresenter presenter) {
        return presenter;
    }

    @Provides
    @PerActivity
    ISearchEngineInteractor provideSearchEngineInteractor(SearchEngineInteractor interactor) {
        return interactor;
    }

    @Provides
    @PerActivity
    SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> provideSearchEngineSettingsPresenter(
        SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> presenter) {
        return presenter;
    }

    /**
     * Read through ActivityModule_ProvideVideoPlayerInteractorFactory, which calls this method
     * with the VideoPlayerInteractor its provider supplies.
     */
    @Provides
    @PerActivity
    IVideoPlayerInteractor provideVideoPlayerInteractor(VideoPlayerInteractor videoPlayerInteractor) {
        return videoPlayerInteractor;
    }

    /**
     * Read through ActivityModule_ProvideVideoPlayerPresenterFactory, which null-checks the result
     * before handing it on.
     */
    @Provides
    @PerActivity
    VideoPlayerContract.Presenter provideVideoPlayerPresenter(VideoPlayerPresenter videoPlayerPresenter) {
        return videoPlayerPresenter;
    }
}
