/*
 * Sits between the tabs presenter and the storage layer. Tab queries from TabsRepository are
 * passed through and their entities are converted to TabViewModel objects, while bookmark and
 * quick-launch writes go to their own repositories. Reactive results are returned unsubscribed, so
 * no work happens until the caller subscribes and chooses the threads. The two save methods are
 * plain void calls that run immediately on the calling thread.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.ui.model.converter.TabViewModelConverter;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

public class TabsInteractor implements ITabsInteractor {
  private TabsRepository mTabsRepository;
  private BookmarksRepository mBookmarksRepository;
  private QuickLaunchRepository mQuickLaunchRepository;

  @Inject
  public TabsInteractor(TabsRepository tabsRepository,
                        BookmarksRepository bookmarksRepository,
                        QuickLaunchRepository quickLaunchRepository) {
    mTabsRepository = tabsRepository;
    mBookmarksRepository = bookmarksRepository;
    mQuickLaunchRepository = quickLaunchRepository;
  }

  @Override
  public Completable closeAllTabs() {
    // Closing all tabs is just clearing them in the repository; nothing is converted, since a
    // Completable carries no value.
    return mTabsRepository.clearAllTabs();
  }

  @Override
  public Single<TabViewModel> createNewTab() {
    return mTabsRepository.createNewTab().map(TabViewModelConverter::toViewModel);
  }

  @Override
  public Single<TabViewModel> createNewTab(String title, String url) {
    return mTabsRepository.createNewTab(title, url).map(TabViewModelConverter::toViewModel);
  }

  @Override
  public Single<List<TabViewModel>> getAllTabs() {
    return mTabsRepository.getAllTabs().map(TabViewModelConverter::toViewModel);
  }

  @Override
  public Single<TabViewModel> getRecentTab() {
    return mTabsRepository.getRecentTab().map(TabViewModelConverter::toViewModel);
  }

  @Override
  public Completable removeTab(long tabId) {
    return mTabsRepository.removeTab(tabId);
  }

  @Override
  public void saveBookmark(String title, String url) {
    mBookmarksRepository.addNewBookmark(title, url);
  }

  @Override
  public void saveToQuickLaunch(String title, String url) {
    mQuickLaunchRepository.addNewQuickLaunch(title, url);
  }

  @Override
  public Single<Integer> tabsCount() {
    return mTabsRepository.countTabs();
  }

  /**
   * Emits whatever duplicateUrl reports for this url; the presenter hands that boolean straight to
   * the view's showDialog.
   */
  @Override
  public Single<Boolean> validateBookmark(String url) {
    return mBookmarksRepository.duplicateUrl(url);
  }
}
