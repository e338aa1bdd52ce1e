/*
 * Runs the browser's tab screen: a card list of open tabs (TabListView with TabsAdapter) over
 * child BrowserFragment pages that TabsFragmentHelper shows, hides and removes. The injected
 * presenter loads and stores tabs and reports back through the TabsContract.View callbacks, so
 * onCreateView must inject, attach and bind before it requests all tabs, the recent tab and the
 * tab count. Tapping a card zooms it in and shows its browser page, and the tabs button zooms back
 * out after copying the page's current state into the adapter. Menu buttons log analytics and
 * start activities whose results return through onActivityResult. Banner ads appear only when
 * remote config enables them, the user is not premium and showBottomAd has been set.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.mg.kode.kodebrowser.ui.custom.SubmenuView;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.dialog.AddToDialog;
import com.mg.kode.kodebrowser.ui.download.DownloadActivity;
import com.mg.kode.kodebrowser.ui.history.HistoryActivity;
import com.mg.kode.kodebrowser.ui.home.bookmarks.BookmarksActivity;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.ui.settings.SettingsActivity;
import com.mg.kode.kodebrowser.utils.ScrollHandler;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class TabsFragment
        extends BaseFragment
        implements TabsContract.View {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to route the
     * returned Intent to the history, settings or bookmarks handling.
     */
    private static final int REQUEST_HISTORY = 1000;
    public static final int REQUEST_SETTINGS = 2000;
    private static final int REQUEST_BOOKMARKS = 3000;

    /**
     * Hidden together with mTabListView whenever a browser page takes over, and shown again in
     * onTabsClick.
     */
    @BindView(R.id.rv_tab_control)
    ViewGroup tabControl;
    @Inject
    TabsPresenter presenter;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.container_banner)
    ViewGroup mBannerContainer;
    @BindView(R.id.container_banner2)
    ViewGroup mBannerContainer2;
    @BindView(R.id.publisher_ad_view)
    PublisherAdView mBannerAdView;
    @BindView(R.id.publisher_ad_view2)
    PublisherAdView mBannerAdView2;
    @BindView(R.id.button_back)
    ImageButton backButton;
    @BindView(R.id.button_home)
    ImageButton homeButton;
    @BindView(R.id.container_bottom_menu)
    BottomNavigationView mBottomMenuContainer;
    @BindView(R.id.tv_tabs_counter)
    TextView tvCounterTabs;
    @BindView(R.id.menu_bar)
    ViewGroup mMenuBar;
    @BindView(R.id.button_add_to)
    View buttonAddTo;
    @BindView(R.id.button_copy_url)
    View buttonCopyUrl;
    @BindView(R.id.image_copy_url)
    ImageView imageCopyUrl;
    @BindView(R.id.label_copy_url)
    TextView labelCopyUrl;
    @BindView(R.id.sub_menu_view)
    SubmenuView mSubMenuView;
    @BindView(R.id.tab_list_view)
    TabListView mTabListView;
    @BindView(R.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R.id.tv_close_all_tabs)
    TextView closeAllTabs;

    /**
     * Created in initializeTabs with the child fragment manager, and created again by
     * clearAllTabs, which drops the previous helper.
     */
    private TabsFragmentHelper mFragmentHelper;
    private TabsAdapter mAdapter;
    /**
     * Last count received through setTabsCounter; onNewTabClick compares it with the exact values
     * 25 and 50.
     */
    private int tabsCounter;
    /**
     * Set only by showAdContainer and false until then, so no banner shows before that call even
     * when showAds() is true.
     */
    private boolean showBottomAd;
    /**
     * Stays null if there was no context when the view was created; logFirebaseEvent then drops
     * events.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Sets an empty arguments bundle; nothing else is configured here.
     */
    public static TabsFragment newInstance() {
        TabsFragment fragment = new TabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the period after releaseBannerAd has destroyed this view and
        // cleared the field.
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the presenter's VPN flag on every resume so the search bar icon matches the
        // presenter's current state.
        mSearchBar.setVpnIcon(presenter.isVpnConnected());
        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        // The banner is destroyed and the presenter detached before the superclass tears the view
        // down.
        releaseBannerAd();
        presenter.onDetach();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        // Injection has to come first because presenter is an injected field used on the next
        // lines; binding comes before the initialize calls, which touch bound views.
        getActivityComponent().inject(this);
        if (getContext() != null) {
            firebaseAnalytics = ((KodeApplication) getContext().getApplicationContext()).getFirebaseAnalytics();
        }
        presenter.onAttach(this);
        setUnBinder(ButterKnife.bind(this, view));
        initializeSearchBar();
        initializeTabs();
        initializeBannerAd();
        // These requests come after initializeTabs so that mAdapter and mFragmentHelper exist when
        // the presenter calls back; an EmptyRecentTabResultException is answered in onErrorInView
        // by creating a tab.
        presenter.getAllTabs();
        presenter.getRecentTab();
        presenter.getTabsCount();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomMenuContainer.getLayoutParams();
        // The lambda evaluates showAds() && showBottomAd each time it is called, so changes made
        // later by showAdContainer are seen.
        layoutParams.setBehavior(new ScrollHandler(() -> showAds() && showBottomAd));
        // Closing the submenu reloads the banner, which also resets the banner visibility and the
        // bottom menu height; opening it hides both containers from the start of the animation.
        mSubMenuView.setOnClosedListener(() -> {
            initializeBannerAd();
            mBottomMenuContainer.setVisibility(View.VISIBLE);
        });
        mSubMenuView.setOnOpenedListener(new SubmenuView.SubmenuOpenedListener() {
            @Override
            public void onSubmenuStartedOpening() {
                mBannerContainer.setVisibility(View.GONE);
                mBottomMenuContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSubmenuOpened() {

            }
        });
        mSearchBar.setVpnIcon(presenter.isVpnConnected());
        return view;
    }

    /**
     * Builds a fresh helper and adapter each time it runs; a swipe on a card goes through the same
     * path as the card's close button.
     */
    private void initializeTabs() {
        mFragmentHelper = new TabsFragmentHelper(getChildFragmentManager());
        mAdapter = new TabsAdapter(this);
        mTabListView.setAdapter(mAdapter);
        mTabListView.setSwipeCallback(this::onTabCloseClicked);
    }

    @Override
    public void setTabsInView(List<TabViewModel> models) {
        // The adapter arranges the models by the presenter's saved id order; the list then scrolls
        // to the card whose id matches the last model, e.g. models with ids [7, 3, 9] and orders
        // [9, 7, 3] scroll to index 0. An empty list skips the search.
        mAdapter.setItems(presenter.getTabOrders(), models);
        if (models.size() != 0) {
            TabViewModel last = models.get(models.size() - 1);
            List<Long> orders = mAdapter.getOrders();
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).longValue() == last.getId()) {
                    mTabListView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void addNewTabInView(TabViewModel model) {
        // Both positions are read before the insert, so the new card goes right after the snapped
        // one: snapped at 2 inserts at 3, scrolls to 3, saves the new order and opens the card. A
        // snapped position of -1 inserts at 0.
        int position = mTabListView.getSnappedPosition() + 1;
        int newItemPosition = mTabListView.getSnappedPosition() + 1;
        mAdapter.addItem(position, model);
        mTabListView.scrollToPosition(newItemPosition);
        presenter.setTabOrders(mAdapter.getOrders());
        onTabClicked(newItemPosition);

        if (getContext() != null) {
            ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Tabs")
                    .setAction("Add_Tab")
                    .setLabel(null)
                    .build());
        }
    }

    @Override
    public void openTabInView(TabViewModel model) {
        // Opens the page directly, with no zoom animation, unlike onTabClicked.
        mFragmentHelper.showBrowserFragment(mSearchBar, model);
        mTabListView.setVisibility(View.INVISIBLE);
        tabControl.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabClicked(int position) {
        // The search bar gets the tab's URL and title and the bars slide back in before the zoom
        // starts, so they are in place when the page appears.
        TabViewModel item = mAdapter.getItem(position);
        mSearchBar.onPageFinished(item.getUrl());
        mSearchBar.onReceivedTitle(item.getTitle());
        fadeIn();
        mTabListView.startZoomInAnimation(position, new TabListView.SimpleAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                // After unbinding the bound fields are null, so the check stops the callback from
                // touching views that are gone when the animation ends late.
                if (mTabListView != null) {
                    mTabListView.setVisibility(View.INVISIBLE);
                    tabControl.setVisibility(View.INVISIBLE);
                    mFragmentHelper.showBrowserFragment(mSearchBar, item);
                }
            }
        });
    }

    @Override
    public void onTabCloseClicked(int position) {
        // Closing the only tab (position 0 of a one-entry order list) resets everything through
        // clearAllTabs; otherwise an out-of-range position is ignored.
        if (position == 0 && position == mAdapter.getOrders().size() - 1) {
            clearAllTabs();
        } else {
            if (position < 0 || position >= mAdapter.getItemCount()) return;
            TabViewModel item = mAdapter.getItem(position);
            if (item != null) {
                mFragmentHelper.removeBrowserFragment(item.getId());
                presenter.removeTab(item.getId());
            }
            // The snapped position is read before removal and scrolled back to afterwards, then
            // the new order is saved so the presenter's stored order matches the adapter.
            final int previousItemPosition = mTabListView.getSnappedPosition();
            mAdapter.removeItem(position);
            mTabListView.scrollToPosition(previousItemPosition);
            presenter.setTabOrders(mAdapter.getOrders());
        }
    }

    @Override
    public void setTabsCounter(int count) {
        tabsCounter = count;
        // The label never shows 0: counts 0 and 1 both show "1", and 5 shows "5", while
        // tabsCounter keeps the raw value.
        if (count == 1 || count == 0) {
            tvCounterTabs.setText("1");
        } else {
            tvCounterTabs.setText(String.valueOf(count));
        }

    }

    @Override
    public void onErrorInView(Throwable t) {
        // Any other error type is ignored here.
        if (t instanceof TabsPresenter.EmptyRecentTabResultException) {
            presenter.createNewTab(true);
        }
    }

    @OnClick(R.id.button_tabs)
    public void onTabsClick() {
        // Logging, state saving and hiding run only when a page is showing; the card list is
        // revealed and zoomed out to the snapped card in both cases.
        if (mFragmentHelper.isShowingBrowserFragment()) {

            final Bundle params = new Bundle();
            params.putString("click", "tabs");
            logFirebaseEvent("kode_screen_homeBottomBar", params);

            TabViewModel currentState = mFragmentHelper.getCurrentBrowserFragment().getCurrentState();
            int position = mAdapter.getItemPosition(currentState.getId());
            Timber.d("Tabs count: %d", mAdapter.getItemCount());
            // The adapter gets the page's latest state, and the visible holder is rebound directly
            // so the card reflects it at once; findViewHolderForAdapterPosition returns null when
            // that card is not laid out.
            mAdapter.updateItem(currentState);
            TabViewHolder tabViewHolder = (TabViewHolder) mTabListView.findViewHolderForAdapterPosition(position);
            if (tabViewHolder != null) {
                tabViewHolder.bindWith(currentState);
            }
            mFragmentHelper.hideBrowserFragment();
        }
        mTabListView.setVisibility(View.VISIBLE);
        fadeOut();
        tabControl.setVisibility(View.VISIBLE);
        mTabListView.startZoomOutAnimation(mTabListView.getSnappedPosition());
    }

    @OnClick(R.id.button_home)
    public void onHomeClick() {
        if (mFragmentHelper.isShowingBrowserFragment()) {

            final Bundle params = new Bundle();
            params.putString("click", "home");
            logFirebaseEvent("kode_screen_homeBottomBar", params);

            // Expands the app bar so the blank page starts with the search bar visible, then
            // clears any error layout.
            mAppBarLayout.setExpanded(true);
            mFragmentHelper.getCurrentBrowserFragment().showEmptyPage();
            mFragmentHelper.getCurrentBrowserFragment().hideErrorLayout();
        }
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {

        final Bundle params = new Bundle();
        params.putString("click", "back");
        logFirebaseEvent("kode_screen_homeBottomBar", params);

        // Back handling is delegated to the activity, which is where onBackPressed below can be
        // reached.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.button_new_tab)
    public void onNewTabClick() {
        final Bundle params = new Bundle();
        params.putString("click", "add new tab");
        // The status is the tab count after adding, e.g. "4" when 3 cards exist.
        params.putString("status", Integer.toString(mAdapter.getItemCount() + 1));
        logFirebaseEvent("kode_screen_tabs", params);


        // At exactly 25 tabs a warning dialog shows and the tab is still created; at exactly 50
        // only a toast shows and nothing is created; at any other count, e.g. 24 or 26, the tab is
        // created silently.
        if (tabsCounter == 25) {
            final AlertDialog tooManyTabsAlert = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Default)
                    .setTitle(R.string.too_many_tabs)
                    .setMessage(R.string.too_many_tabs_message)
                    .setCancelable(false)
                    .create();
            tooManyTabsAlert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                                       (dialog, which) -> tooManyTabsAlert.dismiss());
            tooManyTabsAlert.show();
            presenter.createNewTab();
        } else if (tabsCounter == 50) {
            Toast.makeText(getContext(), R.string.maximum_tabs_count, Toast.LENGTH_SHORT).show();
        } else {
            presenter.createNewTab();
        }
    }

    @OnClick(R.id.button_menu)
    public void onMoreMenuClick() {
        final Bundle params = new Bundle();
        params.putString("click", "menu");
        logFirebaseEvent("kode_screen_homeBottomBar", params);

        // With no title or an about:blank page there is nothing to save or copy, so Add To is
        // hidden and Copy URL is disabled and tinted gray; otherwise both are restored with black
        // text and icon.
        if (TextUtils.isEmpty(mSearchBar.getTitle()) ||
                mSearchBar.getTitle().equals("about:blank")) {
            buttonAddTo.setVisibility(View.GONE);
            buttonCopyUrl.setEnabled(false);
            buttonCopyUrl.setClickable(false);
            labelCopyUrl.setTextColor(getActivity().getResources().getColor(R.color.gray_mono_2));
            // The tint is applied to the drawable the ImageView already holds, so each branch has
            // to set its colour again.
            Drawable wrappedDrawable = imageCopyUrl.getDrawable();
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(),
                                                                           R.color.gray_mono_2));
        } else {
            buttonAddTo.setVisibility(View.VISIBLE);
            buttonCopyUrl.setEnabled(true);
            buttonCopyUrl.setClickable(true);
            labelCopyUrl.setTextColor(getActivity().getResources().getColor(R.color.black));
            Drawable wrappedDrawable = imageCopyUrl.getDrawable();
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(),
                                                                           R.color.black));
        }
        mSubMenuView.showSubmenu();
    }

    @OnClick(R.id.button_add_to)
    public void onAddToClick() {
        final Bundle params = new Bundle();
        params.putString("click", "add to");
        logFirebaseEvent("kode_floatingMenu", params);

        ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Browser")
                .setAction("Menu")
                .setLabel("Add To")
                .build());
        // The presenter checks the search bar's current URL.
        if (presenter != null) {
            presenter.validateBookmark(String.valueOf(mSearchBar.getUrl()));
        }
    }

    @OnClick(R.id.button_bookmarks)
    public void onBookmarksClick() {
        final Bundle params = new Bundle();
        params.putString("click", "bookmarks");
        logFirebaseEvent("kode_floatingMenu", params);

        ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Browser")
                .setAction("Menu")
                .setLabel("Bookmarks")
                .build());
        // The result returns to handleBookmarkActivityResult under REQUEST_BOOKMARKS; the submenu
        // is closed right after launching.
        this.startActivityForResult(BookmarksActivity.getIntent(this.getContext()), REQUEST_BOOKMARKS);
        mSubMenuView.hideSubmenu();
    }

    @OnClick(R.id.button_history)
    public void onHistoryClick() {
        final Bundle params = new Bundle();
        params.putString("click", "history");
        logFirebaseEvent("kode_floatingMenu", params);

        ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Browser")
                .setAction("Menu")
                .setLabel("History")
                .build());
        this.startActivityForResult(HistoryActivity.getIntent(this.getContext()), REQUEST_HISTORY);
        mSubMenuView.hideSubmenu();
    }

    @OnClick(R.id.button_download)
    public void onDownloadClick() {
        final Bundle params = new Bundle();
        params.putString("click", "downloads");
        logFirebaseEvent("kode_screen_homeBottomBar", params);

        // Started without a request code, so nothing from this screen comes back to
        // onActivityResult.
        startActivity(new Intent(getContext(), DownloadActivity.class));
    }

    @OnClick(R.id.button_settings)
    public void onSettingsClick() {
        final Bundle params = new Bundle();
        params.putString("click", "settings");
        logFirebaseEvent("kode_floatingMenu", params);

        ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Browser")
                .setAction("Menu")
                .setLabel("Settings")
                .build());
        this.startActivityForResult(SettingsActivity.getIntent(this.getContext()), REQUEST_SETTINGS);
        mSubMenuView.hideSubmenu();

    }

    @OnClick(R.id.button_copy_url)
    public void onCopyUrlClick() {
        final Bundle params = new Bundle();
        params.putString("click", "copy URL");
        logFirebaseEvent("kode_floatingMenu", params);

        ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Browser")
                .setAction("Menu")
                .setLabel("Copy URL")
                .build());
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("url", mSearchBar.getUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), R.string.toast_url_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        mSubMenuView.hideSubmenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VPN icon is refreshed after any returned activity; a settings result reloads the
        // search engine whatever its result code.
        mSearchBar.setVpnIcon(presenter.isVpnConnected());
        switch (requestCode) {
            case REQUEST_HISTORY:
                handleHistoryActivityResult(resultCode, data);
                break;
            case REQUEST_SETTINGS:
                mSearchBar.setupSearchEngine();
                break;
            case REQUEST_BOOKMARKS:
                handleBookmarkActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void handleBookmarkActivityResult(int resultCode, Intent data) {
        // Code 0 is Activity.RESULT_CANCELED; the other codes used below are this screen's own
        // values, 4 for the current tab and 3 for a new tab.
        if (resultCode == 0) return;
        UniqueWebPage bookmark = data.getParcelableExtra("bookmark");
        String url = data.getStringExtra("url");
        // The URL comes from a separate extra, yet a missing bookmark parcel still ends the
        // handling; String.valueOf turns a missing URL into the text "null".
        if (bookmark == null) return;
        switch (resultCode) {
            case 4:
                // open in the current tab
                BrowserFragment browserView = mFragmentHelper.getCurrentBrowserFragment();
                if (browserView != null) {
                    browserView.onSearch(url);
                }
                break;
            case 3:
                // open in a new tab
                presenter.createNewTab(bookmark.getTitle(), String.valueOf(url), false);
                break;
            default:
                break;
        }
    }

    private void handleHistoryActivityResult(int resultCode, Intent data) {
        // Same shape as the bookmark handler, with 1 meaning load in the current tab and 2 meaning
        // open a new tab.
        if (resultCode == 0) return;
        HistoryViewModel history = data.getParcelableExtra("history");
        if (history == null) return;
        switch (resultCode) {
            case 1:
                // open in the current tab
                BrowserFragment browserView = mFragmentHelper.getCurrentBrowserFragment();
                if (browserView != null) {
                    browserView.onSearch(history.getUrl());
                }
                break;
            case 2:
                // open in a new tab
                presenter.createNewTab(history.getTitle(), history.getUrl(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any search bar edit, then slides the app bar up by its own height and the banner and
     * bottom menu down by theirs, all over the same duration, to clear the screen for the card
     * list.
     */
    private void fadeOut() {
        mSearchBar.onUndoClick();
        mAppBarLayout.setExpanded(true, false);
        mAppBarLayout
                .animate()
                .translationY(-mAppBarLayout.getHeight())
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
        mBannerContainer
                .animate()
                .translationY(mBannerContainer.getHeight())
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
        mBottomMenuContainer
                .animate()
                .translationY(mBottomMenuContainer.getHeight())
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
    }

    private void fadeIn() {
        // Expands the app bar without animation and moves all three bars back to translation 0,
        // undoing fadeOut.
        mAppBarLayout.setExpanded(true, false);
        mAppBarLayout
                .animate()
                .translationY(0)
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
        mBannerContainer
                .animate()
                .translationY(0)
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
        mBottomMenuContainer
                .animate()
                .translationY(0)
                .setDuration(getResources().getInteger(R.integer.browser_zoom_out_anim_time))
                .start();
    }

    /**
     * Public wrappers so other classes can move the bars without the private animation methods.
     */
    public void hideBars() {
        fadeOut();
    }

    public void showBars() {
        fadeIn();
    }

    private void initializeSearchBar() {
        mSearchBar.setVpnIcon(presenter.isVpnConnected());
    }

    @Override
    public void onVpnConnectivityChanged(boolean isVpnConnected) {
        super.onVpnConnectivityChanged(isVpnConnected);
        // The presenter and the search bar icon are both updated, so later reads of
        // isVpnConnected() agree with the icon.
        presenter.setVpnConnected(isVpnConnected);
        mSearchBar.setVpnIcon(isVpnConnected);
    }

    /**
     * Visibility set here is overwritten by initializeBannerAd: with show true but a premium user,
     * the container ends up GONE.
     */
    public void showAdContainer(boolean show) {
        showBottomAd = show;
        if (show) {
            mBannerContainer.setVisibility(View.VISIBLE);
        } else {
            mBannerContainer.setVisibility(View.GONE);
        }
        initializeBannerAd();
    }

    private void initializeBannerAd() {
        // Both banners share one decision; when shown, each loads a new request and the bottom
        // menu grows to 106 dp so they fit, otherwise it keeps 56 dp, e.g. 212 px against 112 px
        // at density 2.0.
        final boolean showBanner = showAds() && showBottomAd;
        mBannerContainer.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        mBannerContainer2.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        if (showBanner) {
            mBannerAdView.loadAd(new PublisherAdRequest.Builder().build());
            mBannerAdView2.loadAd(new PublisherAdRequest.Builder().build());
            mBottomMenuContainer.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics());
        } else {
            mBottomMenuContainer.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        }
        // The height is changed on the existing LayoutParams object, so a layout pass must be
        // requested for it to apply.
        mBottomMenuContainer.requestLayout();
    }

    private void releaseBannerAd() {
        // Only mBannerAdView is destroyed and cleared; clearing the field is what makes the later
        // null checks in onPause and onResume skip it.
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
    }

    /**
     * Disabling also swaps in the gray icon, since the enabled state alone does not change the
     * image.
     */
    public void enableHomeButton(boolean enabled) {
        if (enabled) {
            homeButton.setEnabled(true);
            homeButton.setImageResource(R.drawable.ic_home);
        } else {
            homeButton.setEnabled(false);
            homeButton.setImageResource(R.drawable.ic_home_gray);
        }

    }

    public void enableBackButton(boolean enabled) {
        if (enabled) {
            backButton.setEnabled(true);
            backButton.setImageResource(R.drawable.ic_back);
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(R.drawable.ic_back_gray);
        }

    }

    /**
     * Ads need the remote flag on and a non-premium user; either condition alone turns them off.
     */
    private boolean showAds() {
        boolean adActive = RemoteConfigManager.getInstance().isActiveBannerInBrowser();
        boolean isPremiumUser = KodeUserManager.isPremium(getContext());
        return adActive && !isPremiumUser;
    }

    /**
     * Returns false when this fragment has handled the press and true only when it has nothing to
     * do. The order is submenu, then search bar, then the visible page, then the card list, where
     * a snapped card is opened again and no snapped card (-1) returns true.
     */
    public boolean onBackPressed() {
        if (mSubMenuView.isSubmenuShown()) {
            mSubMenuView.closeSubmenu();
            return false;
        }
        if (!mSearchBar.onBackPressed()) {
            return false;
        }
        if (mFragmentHelper.isShowingBrowserFragment()) {
            return mFragmentHelper.getCurrentBrowserFragment().onBackPressed();
        } else {
            int snappedPosition = mTabListView.getSnappedPosition();
            if (snappedPosition == -1) {
                return true;
            } else {
                onTabClicked(snappedPosition);
                return false;
            }
        }
    }

    @Override
    public void showDialog(Boolean bookmarkExist) {
        // Prefills the dialog from the search bar; on confirm the event name depends on whether
        // quick launch was chosen, and the presenter saves to the matching list.
        new AddToDialog.Builder()
                .setTitle(mSearchBar.getTitle())
                .setUrl(String.valueOf(mSearchBar.getUrl()))
                .setIsBookmarkAlreadyExist(bookmarkExist)
                .setCallback(new AddToDialog.Callback() {
                    @Override
                    public void onConfirmed(String title, String url, boolean isQL) {
                        if (isQL) {
                            final Bundle params = new Bundle();
                            params.putString("status", "added");
                            logFirebaseEvent("kode_screen_quickLaunch", params);
                        } else {
                            final Bundle params = new Bundle();
                            params.putString("status", "added");
                            logFirebaseEvent("kode_screen_bookmark", params);
                        }
                        presenter.saveToBookmarksOrQuickLaunch(title, url, isQL);
                    }

                    @Override
                    public void onCancelled() {

                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Returns null before initializeTabs has created the helper.
     */
    public BrowserFragment getCurrentBrowserFragment() {
        if (mFragmentHelper == null)
            return null;
        return mFragmentHelper.getCurrentBrowserFragment();
    }

    /**
     * Drops the event silently when no analytics instance was obtained in onCreateView.
     */
    private void logFirebaseEvent(String name, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }

    @OnClick(R.id.tv_close_all_tabs)
    public void clearAllTabs() {
        presenter.closeAllTabs();
        fadeIn();
        initializeTabs();
        initializeBannerAd();
        presenter.getAllTabs();
        presenter.getRecentTab();
        // The card list is hidden so the screen shows the browser area while the reloaded recent
        // tab is opened.
        mTabListView.setVisibility(View.INVISIBLE);
        tabControl.setVisibility(View.INVISIBLE);

        if (getContext() != null) {
            ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Tabs")
                    .setAction("Close_All")
                    .setLabel(null)
                    .build());
        }
    }
}
