/*
 * Declares the Dagger component whose inject methods fill the @Inject members of activities,
 * fragments and the SearchBar view under the @PerActivity scope. Its bindings come from
 * ActivityModule plus whatever ApplicationComponent exposes, so an instance of this component can
 * only be built once an ApplicationComponent exists. Each caller passes itself to the overload
 * that names its type.
 */
package com.mg.kode.kodebrowser.di.components;

import com.mg.kode.kodebrowser.di.PerActivity;
import com.mg.kode.kodebrowser.di.modules.ActivityModule;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.download.details.DownloadItemDetailsActivity;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedListFragment;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressListFragment;
import com.mg.kode.kodebrowser.ui.history.HistoryActivity;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.NewsFeedHolderFragment;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListFragment;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchFragment;
import com.mg.kode.kodebrowser.ui.home.search.SearchFragment;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment;
import com.mg.kode.kodebrowser.ui.imageviewer.ImageViewerActivity;
import com.mg.kode.kodebrowser.ui.launch.LaunchActivity;
import com.mg.kode.kodebrowser.ui.launch.RateUsActivity;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;
import com.mg.kode.kodebrowser.ui.searchengine.SearchEngineSettingsActivity;
import com.mg.kode.kodebrowser.ui.settings.PasscodeActivity;
import com.mg.kode.kodebrowser.ui.settings.SettingsFragment;
import com.mg.kode.kodebrowser.ui.videoplayer.VideoPlayerActivity;

import dagger.Component;

/**
 * This component inject dependencies to all Activities across the application
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    void inject(BaseActivity baseActivity);

    void inject(BrowserFragment browserFragment);

    void inject(HomeActivity homeActivity);

    void inject(SearchFragment searchFragment);

    void inject(NewsFeedHolderFragment newsFeedFragment);

    void inject(QuickLaunchFragment quickLaunchFragment);

    void inject(BookmarksActivity bookmarksActivity);
    
    void inject(TabsFragment tabsFragment);

    void inject(HistoryActivity historyActivity);

    void inject(DownloadItemDetailsActivity downloadItemDetailsActivity);

    /**
     * A custom view rather than a screen. Whatever creates it must already hold an
     * ActivityComponent instance to reach this method.
     */
    void inject(SearchBar searchBar);

    void inject(SettingsFragment settingsFragment);

    void inject(FinishedListFragment finishedListFragment);

    void inject(InProgressListFragment inProgressListFragment);

    void inject(PasscodeActivity passcodeActivity);

    void inject(MediaViewerActivity mediaViewerActivity);

    void inject(NewsListFragment newsListFragment);

    void inject(SearchEngineSettingsActivity searchEngineSettingsActivity);

    void inject(ImageViewerActivity imageViewerActivity);

    void inject(LaunchActivity launchActivity);

    void inject(RateUsActivity rateUsActivity);

    void inject(VideoPlayerActivity videoPlayerActivity);

}
