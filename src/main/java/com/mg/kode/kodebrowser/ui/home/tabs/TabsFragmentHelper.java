package com.mg.kode.kodebrowser.ui.home.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;

/**
 * Keeps one browser fragment per open tab in the tabs screen's browser container. Only the current
 * one is attached; the others are detached, which stops them (their page state is stored and they
 * take no broadcasts) but keeps their web view for when they come back. A new helper starts
 * without tabs: it removes the browser fragments left in the fragment manager.
 */
public class TabsFragmentHelper {

    /**
     * Each browser fragment is tagged with its tab id, for example "browser_tab_42". The tag is
     * how a tab finds its fragment again.
     */
    private static final String TAG_PREFIX = "browser_tab_";

    private final FragmentManager fragmentManager;
    private BrowserFragment currentFragment;
    private boolean showing;

    public TabsFragmentHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = null;
        // All leftover fragments go into one transaction, which is begun only when there is one to
        // remove.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BrowserFragment) {
                transaction = transaction == null ? fragmentManager.beginTransaction() : transaction;
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            // Runs at once, so the tag lookups that follow can't find an old fragment. Allowing
            // state loss lets this run even after the state is saved.
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Shows the tab's browser, creating it the first time, and hands it the search bar.
     */
    public void showBrowserFragment(SearchBar searchBar, TabViewModel model) {
        BrowserFragment fragment = (BrowserFragment) fragmentManager.findFragmentByTag(TAG_PREFIX + model.getId());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The old browser gives up the search bar before the new one binds it. Showing the current
        // tab again detaches nothing.
        if (currentFragment != null && currentFragment != fragment) {
            currentFragment.unbind();
            transaction.detach(currentFragment);
        }
        if (fragment == null) {
            fragment = BrowserFragment.newInstance(model.getId());
            transaction.add(R.id.container_browser, fragment, TAG_PREFIX + model.getId());
        } else {
            transaction.attach(fragment);
        }
        // Bound before the commit, so the bar is already set when the fragment's lifecycle
        // callbacks run inside commitNow.
        fragment.bindWith(searchBar);
        // Committed now, so a call right after this one finds the fragment by its tag instead of
        // adding a second one.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
        showing = true;
    }

    /**
     * Takes the current browser away (detached); it stays the current one until another is shown.
     */
    public void hideBrowserFragment() {
        if (currentFragment != null) {
            // Not unbound: the search bar stays with this browser until another one is shown or
            // this one is removed.
            fragmentManager.beginTransaction().detach(currentFragment).commitNowAllowingStateLoss();
        }
        showing = false;
    }

    public void removeBrowserFragment(long tabId) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_PREFIX + tabId);
        // A tab that has no browser yet has nothing to remove.
        if (fragment == null) {
            return;
        }
        // Removing the current browser clears it. isShowingBrowserFragment then turns false, and
        // the next show detaches nothing.
        if (fragment == currentFragment) {
            currentFragment.unbind();
            currentFragment = null;
            showing = false;
        }
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    public boolean isShowingBrowserFragment() {
        return showing && currentFragment != null;
    }

    public BrowserFragment getCurrentBrowserFragment() {
        return currentFragment;
    }
}
