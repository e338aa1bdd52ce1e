/*
 * Runs one browser tab: a web view with a progress bar, request and SSL error layouts, and a
 * quick-launch page that replaces the web view on empty pages. In onCreateView it attaches the
 * presenter, requests the tab's stored data, and wires web view, chrome client, JavaScript bridges
 * and AdvancedWebView listener callbacks so they forward page events and touched media to the
 * presenter. The BrowserContract.View methods implemented here, such as setTabDataInView,
 * showMediaFoundDialog and startVideoPlayback, update the screen or open dialogs and players. Tab
 * state is saved through presenter.updateTabData when a page finishes and on pause. Local
 * broadcasts from the media and image dialogs, registered only between onStart and onStop, send
 * play and download choices back to the presenter or DownloadService, and a search bar bound
 * weakly through bindWith receives URL and title updates.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.di.ApplicationContext;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.mg.kode.kodebrowser.ui.custom.KodeWebView;
import com.mg.kode.kodebrowser.ui.custom.VideoEnabledWebChromeClient;
import com.mg.kode.kodebrowser.ui.custom.searchbar.SearchBar;
import com.mg.kode.kodebrowser.ui.download.details.DownloadItemDetailsActivity;
import com.mg.kode.kodebrowser.ui.home.browser.dialogs.ImageFoundDialog;
import com.mg.kode.kodebrowser.ui.home.browser.dialogs.MediaActionsDialog;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchFragment;
import com.mg.kode.kodebrowser.ui.home.quick_launch.QuickLaunchListener;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.utils.Constants;
import com.mg.kode.kodebrowser.utils.KeyboardUtils;
import com.mg.kode.kodebrowser.utils.StringUtils;
import com.mg.kode.kodebrowser.utils.UriUtils;
import com.mg.kode.kodebrowser.utils.UserAgentUtils;

import im.delight.android.webview.AdvancedWebView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import timber.log.Timber;

/**
 * Holds a single browser screen
 */
public class BrowserFragment extends BaseFragment
        implements SearchBar.OnSearchBarCallback, BrowserContract.View, MediaActionsDialog.OnScreenCallback,
        QuickLaunchListener, AdvancedWebView.Listener {

    /**
     * Argument key: newInstance stores the tab id under it, and onCreateView reads it back to ask
     * the presenter for that tab's data.
     */
    private static final String KEY_TAB_ID = "tab_id";

    /**
     * Compared with UriUtils.getHostFromUrl output, so each entry must be a bare host with no
     * scheme or path. A match makes showLegalNotice toast and makes showImageFoundDialog skip its
     * dialog.
     */
    private static final List<String> LEGAL_NOTICE_URLS =
            Arrays.asList(
                    Constants._Y_T_B_ + ".com");

    @Inject
    BrowserPresenter presenter;

    /**
     * Application context used for every LocalBroadcastManager call, so onStart and onStop
     * register and unregister on the same manager.
     */
    @Inject
    @ApplicationContext
    Context context;

    @BindView(R.id.progress_bar)
    MaterialProgressBar mProgressBar;

    @Inject
    PreferenceManager preferenceManager;

    @BindView(R.id.container_content)
    ViewGroup mContentContainer;

    @BindView(R.id.container_empty_page)
    ViewGroup mEmptyPageContainer;

    @BindView(R.id.web_view)
    KodeWebView mWebView;

    @BindView(R.id.layout_request_error)
    ViewGroup layoutRequestError;

    @BindView(R.id.layout_sll_error)
    ViewGroup layoutSllError;

    @BindView(R.id.tv_try_again)
    TextView tryAgain;

    @BindView(R.id.nonVideoLayout)
    View nonVideoLayout;

    @BindView(R.id.videoLayout)
    ViewGroup videoLayout;

    private QuickLaunchFragment mQuickLaunchFragment;
    private KodeWebViewClient mKodeWebViewClient;
    private VideoEnabledWebChromeClient webChromeClient;

    private View mRootView;
    private long mTabId;
    private long mCreatedAt;
    /**
     * Weak so this fragment does not keep the search bar alive; isBoundSearchBar checks both that
     * bindWith ran and that the bar has not been collected.
     */
    private WeakReference<SearchBar> mSearchBar;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set by onFailedToLoadUrl and onPageError and cleared in onPageStarted; onCancel uses it to
     * choose between resetting the search bar and stopping the load.
     */
    private boolean isFailedToLoadResults = false;
    /**
     * Updated through setMediaDialogOnScreen; while true, showMediaFoundDialog does not open a
     * second media dialog.
     */
    private boolean mediaDialogOnScreen;

    /**
     * Receives the image dialog's download choice while registered between onStart and onStop; it
     * logs a download click, then starts DownloadService with the broadcast URL and title.
     */
    private BroadcastReceiver imageFoundActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("URL");
            String title = intent.getStringExtra("TITLE");

            Bundle bundle = new Bundle();
            bundle.putString("click", "download");
            logFirebaseEvent("kode_browserDialog_image", bundle);

            DownloadService.start(getContext(), url, title);
        }
    };

    private BroadcastReceiver mediaSheetActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("URL");
            String title = intent.getStringExtra("TITLE");

            // A missing ACTION extra defaults to -1, which matches neither branch, so such a
            // broadcast does nothing; 0 plays and 1 downloads.
            int action = intent.getIntExtra("ACTION", -1);

            if (action == 0) {
                //PLAY
                String host = intent.getStringExtra("HOST");
                Bundle bundle = new Bundle();
                bundle.putString("click", "play");
                logFirebaseEvent("kode_browserDialog_video", bundle);
                // Passes 0 where onFullscreen passes a scaled duration, plus the host the dialog
                // carried.
                presenter.onPlayConfirmed(url, title, 0L, host);
            } else if (action == 1) {
                //DOWNLOAD
                Bundle bundle = new Bundle();
                bundle.putString("click", "download");
                logFirebaseEvent("kode_browserDialog_video", bundle);
                presenter.onDownloadConfirmed(url, title);
            }
        }
    };

    private BroadcastReceiver newDownloadsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which startDownloadScreen rejects because ids must be at
            // least 1.
            long fileId = intent.getLongExtra("EXTRA_FILE_ID", -1L);
            startDownloadScreen(fileId);
        }
    };

    /**
     * Exposed to page JavaScript as KODE_DOWNLOADER in initializeWebView. WebView calls
     * JavascriptInterface methods on a background thread, and these only forward the URL to the
     * presenter.
     */
    private Object mBrowserDownloaderHelperInterface = new Object() {

        @JavascriptInterface
        public void onVideoFound(String url) {
            presenter.onVideoObjectTouch(url);
        }

        @JavascriptInterface
        public void onLinkFound(String url) {
            presenter.onLinkTouch(url);
        }

        @JavascriptInterface
        public void onImageFound(String url) {
            presenter.onImageObjectTouch(url);
        }
    };

    /**
     * Exposed to page JavaScript as KODE_FULLSCREEN_HELPER; script calls onFullscreen to hand a
     * playing video to the native player.
     */
    private Object mBrowserVideoFullscreenHelperInterface = new Object() {

        @JavascriptInterface
        public void onFullscreen(String url, long duration, String title, String host) {
            Timber.d("-------- url: %s", url);
            // The duration is multiplied by 1000, e.g. 90 becomes 90000, and the host argument is
            // reduced to its host part before it reaches the presenter.
            presenter.onPlayConfirmed(url, title, duration * 1000L, UriUtils.getHostFromUrl(host));
        }
    };

    /**
     * Needs the injected presenter and preferences and the bound views, so onCreateView calls it
     * only after inject and ButterKnife.bind.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        // The lambda picks a user agent for the given URL from current preferences and applies it
        // to these settings; KodeWebViewClient decides when to call it.
        mKodeWebViewClient = new KodeWebViewClient(getActivity(), presenter, url -> {
            String userAgentForUrl = UserAgentUtils.getUserAgent(preferenceManager, url);
            webSettings.setUserAgentString(userAgentForUrl);
        }) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass handles the error first, then the presenter is notified with the
                // same view, handler and error.
                super.onReceivedSslError(view, handler, error);
                presenter.onReceivedSslError(view, handler, error);
            }

        };
        mWebView.setWebViewClient(mKodeWebViewClient);

        // Inflated with no parent; the chrome client uses it as the loading view while fullscreen
        // video starts.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout
                , videoLayout, loadingView, mWebView) {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Page console output is only logged; returning true marks the message as handled.
                String material = consoleMessage.message();

                Timber.d("WebView: %s", material);

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Shows the bar again when a new load reports progress below 100 after the
                // previous load hid it; e.g. 30 makes it visible, and 100 hides it.
                if (newProgress < 100 && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Placeholder titles are ignored, so they never reach the search bar or history.
                if (StringUtils.isEmptyPageTitle(title)) {
                    return;
                }

                if (isBoundSearchBar()) {
                    mSearchBar.get().onReceivedTitle(title);
                    // History is recorded only while a search bar is bound, with the web view's
                    // current URL.
                    saveHistory(view.getUrl(), title);
                }
            }


        };

        webChromeClient.setOnToggledFullscreen(fullscreen -> {

            // The toggle can fire after the fragment has left its activity; without this check the
            // window calls below would fail.
            if (getActivity() == null || getActivity().getWindow() == null) {
                return;
            }

            if (fullscreen) {
                if (getParentFragment() instanceof TabsFragment) {
                    ((TabsFragment) getParentFragment()).hideBars();
                }

                // Entering fullscreen adds fullscreen and keep-screen-on flags and immersive
                // system UI; the exit branch clears exactly those two flags and restores visible
                // system UI.
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                if (mSearchBar.get() != null) {
                    // Moves the video layout up by the search bar's current height while the bars
                    // are hidden.
                    videoLayout.setTranslationY(-mSearchBar.get().getHeight());
                }


            } else {
                if (getParentFragment() instanceof TabsFragment) {
                    ((TabsFragment) getParentFragment()).showBars();
                }

                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });

        mWebView.setWebChromeClient(webChromeClient);
        // These names become the global objects that page scripts call, so they must match what
        // the injected scripts use.
        mWebView.addJavascriptInterface(mBrowserDownloaderHelperInterface, "KODE_DOWNLOADER");
        mWebView.addJavascriptInterface(mBrowserVideoFullscreenHelperInterface, "KODE_FULLSCREEN_HELPER");
        // Makes this fragment the AdvancedWebView listener, so onPageStarted, onPageFinished,
        // onPageError, onDownloadRequested and onExternalPageRequest arrive here.
        mWebView.setListener(getActivity(), this);
        mWebView.setOnLongClickListener(v -> {

            // Image hits send the image URL to both the image handler and the long-click handler;
            // any other hit sends the page's original URL.
            WebView.HitTestResult result = mWebView.getHitTestResult();

            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                //long press image
                presenter.onImageObjectTouch(result.getExtra());
                presenter.onScreenLongClick(result.getExtra());
            } else {
                //long press any
                presenter.onScreenLongClick(mWebView.getOriginalUrl());
            }

            // Returning false leaves the long click unconsumed, so the web view's default handling
            // still runs.
            return false;
        });

        mWebView.setOnTouchListener((v, event) -> {

            // Only ACTION_UP reaches the presenter; returning false lets the web view handle every
            // touch as usual.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.onTouchEnd();
            }

            return false;
        });
    }

    /**
     * Called again by showEmptyPage, so onPageStarted and onPageFinished remove and add whichever
     * instance is current at that time.
     */
    private void initializeQuickLaunchScreen() {
        mQuickLaunchFragment = new QuickLaunchFragment();
    }

    /**
     * With no URL the host is looked up on an empty string; true only when the current page's host
     * equals a LEGAL_NOTICE_URLS entry exactly.
     */
    private boolean isBlockedSite() {
        String domain = mWebView == null || Strings.isNullOrEmpty(mWebView.getUrl())
                ? ""
                : mWebView.getUrl();
        String host = UriUtils.getHostFromUrl(domain);
        return LEGAL_NOTICE_URLS.contains(host);
    }

    private boolean isBoundSearchBar() {
        return mSearchBar != null && mSearchBar.get() != null;
    }

    private boolean isSupportedSource(String url) {

        Timber.d("----- Source: %s", url);

        String scheme = Uri.parse(url).getScheme();
        boolean isSupported = scheme != null && (scheme.equals("http") || scheme.equals("https"));

        if (!isSupported) {
            Timber.e(
                    "Invalid URL scheme (%s); it can only be %s or %s", scheme, "http", "https");

            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.unsupported_file_format), Toast.LENGTH_SHORT).show();
            }
        }

        return isSupported;
    }

    /**
     * The keyboard is hidden only when a context and view exist, but the load always proceeds.
     */
    private void loadUrl(String url) {
        if (getContext() != null && getView() != null) {
            KeyboardUtils.hideKeyboardFrom(getContext(), getView());
        }

        mWebView.loadUrl(url);
    }

    private void logFirebaseEvent(String eventName, Bundle payload) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, payload);
        }
    }

    /**
     * Storing the tab id in the arguments lets it survive fragment recreation; onCreateView reads
     * it to request the tab's data.
     */
    public static BrowserFragment newInstance(long id) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_TAB_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The guard checks the web view's current URL with isEmptyPageTitle; when that passes, the
     * presenter receives the title first, then the url argument.
     */
    private void saveHistory(String url, String title) {
        if (StringUtils.isEmptyPageTitle(mWebView.getUrl())) {
            return;
        }


        presenter.addHistory(title, url);
    }

    /**
     * Back is enabled only when the current history index is above 0, e.g. index 0 on the first
     * page disables it and index 1 after one navigation enables it. A null or empty list leaves
     * the button as it was.
     */
    private void setupNavigationBackButton() {

        if (getParentFragment() == null) {
            return;
        }

        WebBackForwardList list = mWebView.copyBackForwardList();

        if (list != null && list.getSize() > 0) {
            Timber.d("----- !!! ---- !!! --------- !!! ----- current index: %d", list.getCurrentIndex());
            ((TabsFragment) getParentFragment()).enableBackButton(list.getCurrentIndex() > 0);
        }
    }

    /**
     * The ad container is shown only when the page has a non-empty host that appears in the
     * remote-config white list; otherwise it is hidden.
     */
    private void showBottomBanner(String pageUrl) {
        String host = UriUtils.getHostFromUrl(pageUrl);
        if (getParentFragment() instanceof TabsFragment) {
            ((TabsFragment) getParentFragment()).showAdContainer(
                    !Strings.isNullOrEmpty(host)
                            && RemoteConfigManager.getInstance().getWhiteList().contains(host));
        }
    }

    /**
     * Toasts when a load enters a listed host from an empty URL or from a different host. Staying
     * on the same listed host, compared case-insensitively, stays silent.
     */
    private void showLegalNotice(String previousUrl, String currentUrl) {

        if (mWebView == null || Strings.isNullOrEmpty(currentUrl)
                || (!LEGAL_NOTICE_URLS.contains(UriUtils.getHostFromUrl(currentUrl)))) {
            return;
        }

        if (!Strings.isNullOrEmpty(previousUrl)
                && UriUtils.getHostFromUrl(currentUrl).equalsIgnoreCase(UriUtils.getHostFromUrl(previousUrl))) {
            return;
        }
        toastLegalNotice();
    }

    private void startDownloadScreen(long fileId) {
        // Ids below 1, including the -1 default from the broadcast, are logged and ignored.
        if (fileId < 1) {
            Timber.e("kodeFileId has to be a positive long");
            return;
        }

        Intent intent = new Intent(getContext(), DownloadItemDetailsActivity.class);
        intent.putExtra("EXTRA_FILE_ID", fileId);
        startActivity(intent);
    }

    /**
     * getCurrentState captures a bitmap and saves web view state; any exception is dropped, so
     * onPause and onPageFinished carry on.
     */
    private void storeState() {
        try {
            presenter.updateTabData(getCurrentState());
        } catch (Exception e) {
        }
    }

    private void toastLegalNotice() {
        Toast.makeText(getContext(), R.string.legal_notice, Toast.LENGTH_SHORT).show();
    }

    /**
     * From API 21 this sets third-party cookie acceptance for this web view only; earlier versions
     * switch cookie acceptance for the whole app. onStart calls it so a changed preference applies
     * when the tab returns.
     */
    @SuppressLint("NewApi")
    private void updateAcceptCookiesMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, preferenceManager.isCookiesAllowed());
        } else {
            CookieManager.getInstance().setAcceptCookie(preferenceManager.isCookiesAllowed());
        }
    }

    /**
     * Holds the bar weakly and registers this fragment as its callback; unbind removes the
     * callback again.
     */
    public void bindWith(SearchBar bar) {
        mSearchBar = new WeakReference<>(bar);
        bar.setCallback(this);
    }

    /**
     * Draws the content container into an RGB_565 bitmap of its size. Returns null if creation or
     * drawing throws, e.g. a zero width before layout makes createBitmap throw.
     */
    public Bitmap capturePreviewImage() {
        Bitmap preview = null;
        try {
            preview =
                    Bitmap.createBitmap(mContentContainer.getWidth(), mContentContainer.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(preview);
            mContentContainer.draw(canvas);
        } catch (Exception e) {
        }
        return preview;
    }

    /**
     * Title and URL stay unset when the web view reports placeholder values. createdAt keeps the
     * value from setTabDataInView, updatedAt is the current time, and the saved web view state
     * lets setTabDataInView restore history later.
     */
    public TabViewModel getCurrentState() {

        TabViewModel vm = new TabViewModel();
        vm.setId(mTabId);
        if (mWebView != null && !StringUtils.isEmptyPageTitle(mWebView.getTitle())) {
            vm.setTitle(mWebView.getTitle());
        }
        if (mWebView != null && !StringUtils.isEmptyPageUrl(mWebView.getUrl())) {
            vm.setUrl(mWebView.getUrl());
        }
        vm.setCreatedAt(mCreatedAt);
        vm.setUpdatedAt(System.currentTimeMillis());
        vm.setPreview(capturePreviewImage());

        Bundle bundle = new Bundle();
        if (mWebView != null) {
            mWebView.saveState(bundle);
        }
        vm.setWebViewState(bundle);
        return vm;
    }

    public void hideErrorLayout() {
        layoutRequestError.setVisibility(View.GONE);
        layoutSllError.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        if (mWebView == null) {
            return false;
        }

        return mWebView.onBackPressed();
    }

    @Override
    public void onCancel() {
        // After a failed load, the search bar is cleared and focused for new input; during a
        // normal load, cancel stops it.
        if (isFailedToLoadResults) {
            if (isBoundSearchBar()) {
                mSearchBar.get().setTitle("");
                mSearchBar.get().onSearchInputFocusChange(true);
            }
        } else {
            mWebView.stopLoading();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached across view recreation, so injection, presenter attach, binding
        // and web view setup run once; later calls only copy the current URL and title to the
        // bound bar.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_browser, container, false);

            // Injection must come first because presenter is an injected field.
            getActivityComponent().inject(this);
            presenter.onAttach(this);

            ButterKnife.bind(this, mRootView);

            initializeQuickLaunchScreen();
            initializeWebView();
            // Requested last, after the web view is ready for the restore or load that
            // setTabDataInView performs.
            presenter.getTabData(getArguments().getLong(KEY_TAB_ID));
        } else {
            if (isBoundSearchBar()) {
                mSearchBar.get().setUrl(mWebView.getUrl());
                mSearchBar.get().setTitle(mWebView.getTitle());
            }
        }

        if (getContext() != null) {
            firebaseAnalytics = ((KodeApplication) getContext().getApplicationContext()).getFirebaseAnalytics();
        }

        return mRootView;
    }

    @Override
    public void onDetach() {
        // The presenter is detached before the web view is destroyed; either may be null if no
        // view was ever created.
        if (presenter != null) {
            presenter.onDetach();
        }

        if (mWebView != null) {
            mWebView.onDestroy();
        }

        super.onDetach();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onErrorInView(Throwable error) {
        Timber.d(error);
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    public void onFailedToLoadUrl(int errorCode, String failingUrl) {
        // The failed page is hidden behind the request error layout. Each failure sets a new Try
        // again listener, so it retries the most recent failing URL.
        mWebView.stopLoading();
        isFailedToLoadResults = true;
        mWebView.setVisibility(View.INVISIBLE);
        layoutRequestError.setVisibility(View.VISIBLE);
        tryAgain.setOnClickListener(v -> {
            loadUrl(failingUrl);
            layoutRequestError.setVisibility(View.GONE);
        });
    }

    @Override
    public void onItemClicked(UniqueWebPage uniqueWebPage) {
        onItemClicked(uniqueWebPage, false);
    }

    @Override
    public void onItemClicked(UniqueWebPage uniqueWebPage, boolean isFromSearchSuggestion) {
        Timber.i("Unique WEB PAGE CLICKED %s", uniqueWebPage.getUrl());

        String url = uniqueWebPage.getWebPage().getUrl();

        if (Strings.isNullOrEmpty(url)) {
            return;
        }

        if (!(url.startsWith("www.") || url.startsWith("http://") || url.startsWith("https://"))) {
            url = "www." + url;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }

        mSearchBar.get().setUrl(url);
        mSearchBar.get().searchInputClearFocus();
        mSearchBar.get().setIdleState();
        loadUrl(url);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Marks the failure so onCancel resets the search bar; the presenter decides how the error
        // is shown.
        isFailedToLoadResults = true;
        presenter.onReceivedError(errorCode, failingUrl);
    }

    @Override
    public void onPageFinished(String url) {
        // Everything here, including saving state, runs only while a search bar is bound.
        if (isBoundSearchBar()) {

            // While the client reports a redirect, the search bar is not told that the page
            // finished.
            if (!mKodeWebViewClient.isRedirecting()) {
                mSearchBar.get().onPageFinished(url);
            }


            // An empty-page URL hides the web view and error layouts and fills the empty-page
            // container with the quick-launch fragment.
            if (StringUtils.isEmptyPageUrl(url)) {
                mWebView.setVisibility(View.INVISIBLE);
                layoutRequestError.setVisibility(View.GONE);
                layoutSllError.setVisibility(View.GONE);
                // commitAllowingStateLoss lets this run even after instance state was saved, where
                // a plain commit would throw.
                getChildFragmentManager().beginTransaction().replace(R.id.container_empty_page, mQuickLaunchFragment).commitAllowingStateLoss();
            }


            setupNavigationBackButton();

            storeState();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The tag keeps the last started URL for onViewCreated, which uses it to pick a user agent
        // when the view is created again.
        mWebView.setTag(R.string.last_url, url);
        // Clearing the flag here makes onCancel during this new load stop it rather than reset the
        // search bar.
        isFailedToLoadResults = false;
        setupNavigationBackButton();
        if (isBoundSearchBar()) {
            mSearchBar.get().onPageStarted(url, favicon);
        }

        mWebView.setVisibility(View.VISIBLE);
        layoutRequestError.setVisibility(View.GONE);
        layoutSllError.setVisibility(View.GONE);
        // Any load removes the quick-launch page; onPageFinished adds it back only for an
        // empty-page URL.
        getChildFragmentManager().beginTransaction().remove(mQuickLaunchFragment).commitAllowingStateLoss();

        if (getParentFragment() instanceof TabsFragment) {
            if (StringUtils.isEmptyPageUrl(url)) {
                ((TabsFragment) getParentFragment()).enableHomeButton(false);
            } else {
                ((TabsFragment) getParentFragment()).enableHomeButton(true);
            }
        }

        // At this point the web view's URL is still the previous page, which showLegalNotice
        // compares with the one starting.
        showLegalNotice(mWebView.getUrl(), url);
        showBottomBanner(url);
    }

    @Override
    public void onPause() {
        // The web view is paused before its state is captured and stored.
        mWebView.onPause();
        storeState();
        super.onPause();
    }

    @Override
    public void onReload() {
        // The user agent is recomputed for the current history entry before reloading, so a
        // changed preference applies to the reload.
        WebBackForwardList list = mWebView.copyBackForwardList();
        mWebView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent(preferenceManager, list.getCurrentItem().getUrl()));
        mWebView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onSearch(String query) {
        loadUrl(query);
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        layoutSllError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        updateAcceptCookiesMode();

        // Each action string must match the one its sender broadcasts; all three receivers are
        // removed again in onStop.
        LocalBroadcastManager.getInstance(context).registerReceiver(newDownloadsReceiver,
                new IntentFilter("BROADCAST_NEW_DOWNLOAD_STARTED")
        );

        LocalBroadcastManager.getInstance(context).registerReceiver(mediaSheetActionsReceiver,
                new IntentFilter("MediaContentActionsDialogClickEvent")
        );

        LocalBroadcastManager.getInstance(context).registerReceiver(imageFoundActionsReceiver,
                new IntentFilter("ImageActionsDialogClickEvent")
        );
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(newDownloadsReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaSheetActionsReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(imageFoundActionsReceiver);

        super.onStop();
    }

    /**
     * Runs on every view creation, including when onCreateView returns the cached root. It reloads
     * with the agent for the tag URL; with no tag, String.valueOf gives "null".
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mWebView != null) {
            mWebView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent(preferenceManager, String.valueOf(mWebView.getTag(R.string.last_url))));
            mWebView.reload();
        }
    }

    @Override
    public void setMediaDialogOnScreen(boolean onScreen) {
        mediaDialogOnScreen = onScreen;
    }

    @Override
    public void setTabDataInView(TabViewModel vm) {
        // Id and creation time are kept so getCurrentState can write them back with each saved
        // snapshot.
        mTabId = vm.getId();
        mCreatedAt = vm.getCreatedAt();

        // Saved web view state restores the back and forward history; without it only the stored
        // URL is loaded.
        if (vm.getWebViewState() != null) {
            mWebView.restoreState(vm.getWebViewState());

        } else {
            loadUrl(vm.getUrl());
        }

        if (isBoundSearchBar()) {
            mSearchBar.get().setUrl(vm.getUrl());
            mSearchBar.get().setTitle(vm.getTitle());
        }
        presenter.updateTabData(vm.getId());
    }

    /**
     * Replaces the quick-launch fragment with a new instance for the next time the empty-page
     * container is filled.
     */
    public void showEmptyPage() {
        loadUrl("about:blank");
        initializeQuickLaunchScreen();
    }

    @Override
    public void showImageFoundDialog(String url, String title) {
        // Not shown on pages whose host is in LEGAL_NOTICE_URLS, or when the fragment has no
        // fragment manager.
        if (getFragmentManager() != null && !isBlockedSite()) {
            ImageFoundDialog imageFoundDialog = ImageFoundDialog.createInstance(
                    url,
                    title);
            imageFoundDialog.show(getFragmentManager(), "ImageFoundActionsDialog");
        }
    }

    @Override
    public void showMediaFoundDialog(String url, String title) {

        // Unsupported schemes only toast, and a dialog already on screen blocks another; the
        // page's original URL supplies the host passed to the dialog.
        if (isSupportedSource(url) && !mediaDialogOnScreen) {
            if (getFragmentManager() != null) {
                MediaActionsDialog mediaActionsDialog = MediaActionsDialog.createInstance(
                        url,
                        title,
                        UriUtils.getHostFromUrl(mWebView.getOriginalUrl()));
                mediaActionsDialog.show(getFragmentManager(), "MediaContentActionsDialog");
            }
        }
    }

    @Override
    public void showVideoFoundDialog(String url) {
        if (getActivity() != null) {
            // Dialogs and WebView.getTitle must run on the UI thread, so the work is posted there;
            // with no activity nothing happens.
            getActivity().runOnUiThread(() -> {
                showMediaFoundDialog(url, mWebView.getTitle());
            });
        }
    }

    @Override
    public void startVideoPlayback(String url, String title) {
        // Opens the player at index 0 of a one-item list; this overload does not check the scheme.
        MediaViewerActivity.startActivity(getActivity(), 0, Arrays.asList(Uri.parse(url)), title);
    }

    @Override
    public void startVideoPlayback(String url, String title, long duration, String host) {
        // Non-http(s) sources only toast and never reach the player.
        if (!isSupportedSource(url)) {
            return;
        }

        MediaViewerActivity.startActivity(getActivity(), 0, Arrays.asList(Uri.parse(url)), title, duration, host);
    }

    public void unbind() {
        // Does nothing when no bar was bound or the bar has been collected.
        if (!isBoundSearchBar()) {
            return;
        }

        mSearchBar.get().removeCallback(this);
    }
}
