/*
 * Pairs the tabs screen with its presenter. The view's methods show tabs, the tab count, errors
 * and the add-to dialog, and report clicks on cards by list position. The presenter's methods
 * start the tab, ordering, bookmark and VPN-state operations whose results come back through the
 * view.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import com.mg.kode.kodebrowser.ui.base.BaseContract;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;

import java.util.List;

/**
 * Contract between the tabs screen and its presenter.
 */
public interface TabsContract {
    interface View extends BaseContract.View {
        void setTabsInView(List<TabViewModel> models);

        void addNewTabInView(TabViewModel model);

        void openTabInView(TabViewModel model);

        void onTabClicked(int position);

        void onTabCloseClicked(int position);

        void setTabsCounter(int count);

        void onErrorInView(Throwable t);

        /**
         * Shows the "add to" dialog; the argument tells whether the page is already a bookmark.
         */
        void showDialog(Boolean bookmarkExist);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void closeAllTabs();

        void createNewTab();

        void createNewTab(boolean activate);

        void createNewTab(String title, String url, boolean activate);

        void getAllTabs();

        void getRecentTab();

        /**
         * getTabOrders and setTabOrders carry the card order as a list of tab ids.
         */
        List<Long> getTabOrders();

        void getTabsCount();

        boolean isVpnConnected();

        void removeTab(long tabId);

        void saveToBookmarksOrQuickLaunch(String title, String url, boolean quickLaunch);

        void setTabOrders(List<Long> tabOrders);

        void setVpnConnected(boolean connected);

        void validateBookmark(String url);
    }
}
