/*
 * Data operations behind the tabs screen: creating, listing, counting and removing tabs as Rx
 * results, and saving pages to bookmarks or quick launch.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import com.mg.kode.kodebrowser.ui.model.TabViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface ITabsInteractor {
    Completable closeAllTabs();

    Single<TabViewModel> createNewTab();

    Single<TabViewModel> createNewTab(String title, String url);

    Single<List<TabViewModel>> getAllTabs();

    Single<TabViewModel> getRecentTab();

    Completable removeTab(long tabId);

    /**
     * saveBookmark and saveToQuickLaunch return nothing, so callers get no completion or error
     * signal from them.
     */
    void saveBookmark(String title, String url);

    void saveToQuickLaunch(String title, String url);

    Single<Integer> tabsCount();

    Single<Boolean> validateBookmark(String url);
}
