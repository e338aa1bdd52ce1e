/*
 * Connects a TabsFragment to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in a field of the fragment, and attaches click listeners that
 * forward taps to the fragment's handler methods. The binding keeps its own reference to every
 * view that got a listener, so that unbind can later detach those listeners and clear the
 * fragment's view fields. The constructor must run on the UI thread before the fragment reads any
 * bound field, and unbind may be called only once per binding.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.custom.SubmenuView;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;

public class TabsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private TabsFragment target;

  /**
   * Each of these fields holds a view that received a click listener, kept only so unbind can
   * remove that listener; views the fragment needs for itself are stored on the fragment instead.
   */
  private View addToButtonView;

  private View copyUrlButtonView;

  private View closeAllTabsView;

  private View homeButtonView;

  private View backButtonView;

  private View newTabButtonView;

  private View downloadButtonView;

  private View tabsButtonView;

  private View moreMenuButtonView;

  private View historyButtonView;

  private View bookmarksButtonView;

  private View settingsButtonView;

  /**
   * Lookups happen in a fixed order, and a missing id aborts binding at that point with an
   * exception whose message includes the quoted description. Every layout used with this fragment
   * must therefore contain every id referenced below.
   */
  @UiThread
  public TabsFragment_ViewBinding(final TabsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so binding fails if, for example,
    // app_bar_layout is not an AppBarLayout.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
    target.mMenuBar = Utils.findRequiredViewAsType(source, R.id.menu_bar, "field 'mMenuBar'", ViewGroup.class);
    target.mTabListView = Utils.findRequiredViewAsType(source, R.id.tab_list_view, "field 'mTabListView'", TabListView.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.container_banner, "field 'mBannerContainer'", ViewGroup.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.publisher_ad_view, "field 'mBannerAdView'", PublisherAdView.class);
    target.mBannerContainer2 = Utils.findRequiredViewAsType(source, R.id.container_banner2, "field 'mBannerContainer2'", ViewGroup.class);
    target.mBannerAdView2 = Utils.findRequiredViewAsType(source, R.id.publisher_ad_view2, "field 'mBannerAdView2'", PublisherAdView.class);
    target.mBottomMenuContainer = Utils.findRequiredViewAsType(source, R.id.container_bottom_menu, "field 'mBottomMenuContainer'", BottomNavigationView.class);
    target.mSubMenuView = Utils.findRequiredViewAsType(source, R.id.sub_menu_view, "field 'mSubMenuView'", SubmenuView.class);
    // This view is both stored on the fragment and kept here, because it serves as a field and as
    // a click target; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.button_add_to, "field 'buttonAddTo' and method 'onAddToClick'");
    target.buttonAddTo = view;
    addToButtonView = view;
    // The anonymous listener captures the final target parameter, so each listened view holds a
    // reference to the fragment until unbind removes the listener; DebouncingOnClickListener
    // filters out rapid repeat clicks before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_copy_url, "field 'buttonCopyUrl' and method 'onCopyUrlClick'");
    target.buttonCopyUrl = view;
    copyUrlButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyUrlClick();
      }
    });
    target.labelCopyUrl = Utils.findRequiredViewAsType(source, R.id.label_copy_url, "field 'labelCopyUrl'", TextView.class);
    target.imageCopyUrl = Utils.findRequiredViewAsType(source, R.id.image_copy_url, "field 'imageCopyUrl'", ImageView.class);
    target.tabControl = Utils.findRequiredViewAsType(source, R.id.rv_tab_control, "field 'tabControl'", ViewGroup.class);
    // The raw view gets the listener, while the fragment's field receives the same view cast to
    // TextView; the cast fails if the id points at another type.
    view = Utils.findRequiredView(source, R.id.tv_close_all_tabs, "field 'closeAllTabs' and method 'clearAllTabs'");
    target.closeAllTabs = Utils.castView(view, R.id.tv_close_all_tabs, "field 'closeAllTabs'", TextView.class);
    closeAllTabsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAllTabs();
      }
    });
    target.tvCounterTabs = Utils.findRequiredViewAsType(source, R.id.tv_tabs_counter, "field 'tvCounterTabs'", TextView.class);
    // The home and back buttons follow the same pattern and are typed as ImageButton on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.button_home, "field 'homeButton' and method 'onHomeClick'");
    target.homeButton = Utils.castView(view, R.id.button_home, "field 'homeButton'", ImageButton.class);
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.button_back, "field 'backButton'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // From here on the views carry only a click listener; the fragment has no field for them, so
    // they are reachable only through this binding.
    view = Utils.findRequiredView(source, R.id.button_new_tab, "method 'onNewTabClick'");
    newTabButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_download, "method 'onDownloadClick'");
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_tabs, "method 'onTabsClick'");
    tabsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_more_menu, "method 'onMoreMenuClick'");
    moreMenuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_history, "method 'onHistoryClick'");
    historyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_bookmarks, "method 'onBookmarksClick'");
    bookmarksButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookmarksClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_settings, "method 'onSettingsClick'");
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  /**
   * Clears the binding in three steps: mark it used, null every field bound on the fragment, then
   * remove each listener and drop this binding's own view references. After it returns, the
   * fragment's bound fields are null, so code running later must not read them.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabsFragment target = this.target;
    // A second call, or any call after target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields below, so a failure partway still leaves the binding
    // marked as unbound.
    this.target = null;

    target.mAppBarLayout = null;
    target.mSearchBar = null;
    target.mMenuBar = null;
    target.mTabListView = null;
    target.mBannerContainer = null;
    target.mBannerAdView = null;
    target.mBannerContainer2 = null;
    target.mBannerAdView2 = null;
    target.mBottomMenuContainer = null;
    target.mSubMenuView = null;
    target.buttonAddTo = null;
    target.buttonCopyUrl = null;
    target.labelCopyUrl = null;
    target.imageCopyUrl = null;
    target.tabControl = null;
    target.closeAllTabs = null;
    target.tvCounterTabs = null;
    target.homeButton = null;
    target.backButton = null;

    // Setting the listener to null breaks the view-to-fragment link each anonymous listener
    // created; nulling the field afterwards drops this binding's own hold on the view.
    addToButtonView.setOnClickListener(null);
    addToButtonView = null;
    copyUrlButtonView.setOnClickListener(null);
    copyUrlButtonView = null;
    closeAllTabsView.setOnClickListener(null);
    closeAllTabsView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    newTabButtonView.setOnClickListener(null);
    newTabButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    tabsButtonView.setOnClickListener(null);
    tabsButtonView = null;
    moreMenuButtonView.setOnClickListener(null);
    moreMenuButtonView = null;
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
    bookmarksButtonView.setOnClickListener(null);
    bookmarksButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
  }
}
