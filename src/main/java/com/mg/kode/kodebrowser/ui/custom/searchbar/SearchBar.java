/*
 * Implements a browser address bar as a custom FrameLayout that moves between three layouts: an
 * empty state with the search-engine button and input, an edit state where the focused input has
 * an undo button and an optional clear button, and an idle state showing the page title, a
 * security image and a reload or cancel button. The host's page-load code drives it through
 * onPageStarted, onReceivedTitle and onPageFinished, and taps and editor actions flow back through
 * OnSearchBarCallback. Typed text becomes either a URL or a search-engine query in makeUrl.
 * Autocomplete merges history, bookmarks and delayed network suggestions into one adapter. The
 * constructor must inject dependencies and bind views before setupSearchEngine and
 * setupAutocomplete use them.
 */
package com.mg.kode.kodebrowser.ui.custom.searchbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.network.SearchEnginesApi;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.ui.home.browser.search.KodeAssetsSearchEngineProvider;
import com.mg.kode.kodebrowser.ui.home.quick_launch.VpnhubActivity;
import com.mg.kode.kodebrowser.utils.FileUtils;
import com.mg.kode.kodebrowser.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import mozilla.components.browser.search.SearchEngine;
import mozilla.components.browser.search.SearchEngineManager;
import mozilla.components.browser.search.provider.localization.LocaleSearchLocalizationProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SearchBar extends FrameLayout {
    public static final String EMPTY_URL = "about:blank";
    /**
     * Static, so one value is shared by every SearchBar instance; setUrl writes "HTTP" or "HTTPS"
     * and setVisibleWithAlphaAnimationHttp reads it, and it stays null until setUrl first runs
     * while the input is unfocused.
     */
    public static String HTTPS;
    public static final int HTTPS_IMAGE = 2;
    private boolean isVpnConnected;
    /**
     * Front-view ids are 0, 1 and 2, and the middle-view ids reuse 0 and 1; each set*View method
     * compares only ids of its own group, so the overlap between groups does not matter.
     */
    public static final int SEARCH_ENGINE_BUTTON = 0;
    public static final int TITLE_LABEL = 1;
    public static final int UNDO_BUTTON = 1;

    public static final int RELOAD_BUTTON = 0;
    public static final int CANCEL_BUTTON = 1;
    public static final int CLEAR_BUTTON = 2;

    /**
     * Matches no id in any group, so passing it to a set*View method hides every view of that
     * group.
     */
    public static final int NONE = -1;

    public static final int SEARCH_INPUT = 0;

    /**
     * True only from setEditState until the next setEmptyState or setIdleState; the text and focus
     * handlers check it so they don't repeat a transition that has already happened.
     */
    private boolean mEditState = false;

    /**
     * Kept so that setIdleState and setPageLoading can choose the cancel button while a page loads
     * and the reload button otherwise.
     */
    private boolean mPageLoading = false;

    /**
     * Parallel lists filled in setupSearchEngine: the index of an engine name in mSearchEngines
     * selects its URL template in mSearchEnginesUrl and its icon in the icons array.
     */
    private List<String> mSearchEngines = new ArrayList<>();
    private List<String> mSearchEnginesUrl = new ArrayList<>();
    private String mDefaultSearchEngine;
    /**
     * Library engine used only for network suggestions; searches from typed text use the template
     * lists instead.
     */
    private SearchEngine searchEngine;

    @BindView(R.id.button_cancel)
    ImageButton mCancelButton;

    @BindView(R.id.button_clear)
    ImageButton mClearButton;

    @BindView(R.id.container_end)
    ViewGroup mEndContainer;

    @BindView(R.id.image_https)
    ImageView mHttpsImage;

    @BindView(R.id.container_middle)
    ViewGroup mMiddleContainer;

    @BindView(R.id.button_reload)
    ImageButton mReloadButton;

    @BindView(R.id.button_search_engine)
    ImageButton mSearchEngineButton;

    @BindView(R.id.input_search)
    AppCompatAutoCompleteTextView mSearchInput;

    @BindView(R.id.container_start)
    ViewGroup mStartContainer;

    @BindView(R.id.label_title)
    TextView mTitleLabel;

    @BindView(R.id.button_undo)
    ImageButton mUndoButton;

    @BindView(R.id.button_vpn)
    ImageButton mVpnButton;

    /**
     * Last URL passed to setUrl; undo restores it, and whether it is empty decides between empty
     * state and idle state.
     */
    private CharSequence mLastSearchInputText;
    private OnSearchBarCallback mCallback;
    private SharedPreferences preferences;
    private SearchEngineManager searchEngineManager;
    private HistoriesRepository historyRepository;
    private BookmarksRepository bookmarksRepository;
    /**
     * Minimum length both for opening the dropdown and for sending a network suggestion request,
     * where the query is measured after trimming.
     */
    private final int AUTOCOMPLETE_THRESHOLD = 3;
    private List<Suggestion> mSuggestions = new ArrayList<>();
    /**
     * Created with the Looper of the thread that runs the constructor; it queues the delayed
     * suggestion requests, and onSearchInputTextChanged clears its whole queue.
     */
    private Handler handler = new Handler();
    private SearchEnginesApi searchEnginesApi;
    private AutocompleteAdapter autocompleteAdapter;

    public SearchBar(@NonNull Context context) {
        this(context, null);
    }

    public SearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The application context must be a KodeApplication, otherwise this cast throws
        // ClassCastException.
        ApplicationComponent component = ((KodeApplication) context.getApplicationContext()).getApplicationComponent();
        preferences = component.getApplicationPreferences();
        historyRepository = component.getHistoriesRepository();
        bookmarksRepository = component.getBookmarksRepository();
        searchEnginesApi = component.getSearchEnginesApi();

        autocompleteAdapter = new AutocompleteAdapter(getContext(), mSuggestions);

        // inflate adds the layout's children to this FrameLayout; ButterKnife.bind must follow it
        // so the @BindView fields and listener annotations can find those children.
        inflate(context, R.layout.search_bar, this);
        ButterKnife.bind(this);

        // setupSearchEngine sets an icon on a bound view and assigns searchEngine, which later
        // suggestion requests dereference.
        setupSearchEngine();
        setupAutocomplete();
    }

    /**
     * Sends a request only when the trimmed query has at least three characters and the engine
     * supports suggestions. The body is expected as a two-element JSON array whose second element
     * lists suggestion strings; for example ["kot", ["kotlin", "kotlin docs"]] yields two rows,
     * each pairing the text with the engine's search URL for it. Entries that are not strings are
     * skipped, and a malformed body or a network failure is only logged.
     */
    private void getSearchEngineSuggestions(String query) {
        if (query.trim().length() >= AUTOCOMPLETE_THRESHOLD && searchEngine.getCanProvideSearchSuggestions()) {
            String suggestionsUrl = searchEngine.buildSuggestionsURL(query);
            searchEnginesApi.getSuggestions(suggestionsUrl).enqueue(new Callback<List<Object>>() {

                @Override
                public void onResponse(@NonNull Call<List<Object>> call, @NonNull Response<List<Object>> response) {
                    List<Object> body = response.body();
                    if (body != null && body.size() == 2) {
                        Object suggestionsList = body.get(1);
                        if (suggestionsList instanceof List) {
                            List<String[]> result = new ArrayList<>();
                            for (Object object : (List) suggestionsList) {
                                if (object instanceof String) {
                                    String suggestion = (String) object;
                                    String[] items = new String[2];
                                    items[0] = suggestion;
                                    items[1] = searchEngine.buildSearchUrl(suggestion);
                                    result.add(items);
                                }
                            }

                            autocompleteAdapter.setSearchEngineItems(query, result);
                        } else {
                            Timber.e("Suggestions element is not an instance of List.");
                        }
                    } else {
                        Timber.e("Suggestions response body is null or malformed");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Object>> call, @NonNull Throwable t) {
                    Timber.e("Couldn't obtain suggestions from given search engine.");
                }
            });
        }
    }

    /**
     * Converts the input with makeUrl and passes the result to the callback if one is registered,
     * then returns to idle state even when no callback is set.
     */
    private void go() {
        String url = makeUrl(mSearchInput.getText().toString());
        if (mCallback != null) {
            mCallback.onSearch(url);
        }
        setIdleState();
    }

    /**
     * Queries on the IO scheduler and hands the result to the adapter on the main thread; errors
     * are swallowed, so autocomplete simply has no bookmark items.
     */
    private void loadBookmarksToAutocomplete() {
        bookmarksRepository.getAllBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookmarks -> {
                    autocompleteAdapter.setBookmarkItems(bookmarks);
                }, throwable -> {
                    // Do nothing
                });
    }

    /**
     * Same pattern as the bookmarks; it is also re-run on every onPageStarted, so newly visited
     * pages reach later suggestions.
     */
    private void loadHistoryToAutocomplete() {
        historyRepository.getAllHistories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(histories -> {
                    autocompleteAdapter.setHistoryItems(histories);
                }, throwable -> {
                    // Do nothing
                });
    }

    private String makeUrl(String url) {
        Matcher matcherSimpleHTTP = Patterns.WEB_URL.matcher(url);
        Matcher matcherHTTPS = Patterns.WEB_URL.matcher("https://" + url);

        if (matcherSimpleHTTP.matches() || matcherHTTPS.matches()) {
            return URLUtil.guessUrl(url);
        } else {
            // Precondition: the saved engine name must be one of entryvalues_search_engine,
            // otherwise indexOf returns -1 and get throws IndexOutOfBoundsException; the template
            // receives the encoded query as its single format argument.
            String searchUrl = String.format(mSearchEnginesUrl.get(mSearchEngines.indexOf(mDefaultSearchEngine)), Uri.encode(url));
            ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Browser").setAction("Search").setLabel(url).build());
            return searchUrl;
        }
    }

    /**
     * Fades in the one button that matches and fades out the other two; NONE hides all three.
     */
    private void setBackView(@BackViews int view) {
        setVisibleWithAlphaAnimation(mReloadButton, view == RELOAD_BUTTON).start();
        setVisibleWithAlphaAnimation(mCancelButton, view == CANCEL_BUTTON).start();
        setVisibleWithAlphaAnimation(mClearButton, view == CLEAR_BUTTON).start();
    }

    /**
     * Shifts the start and middle containers left by the start container's width, and the end
     * container left by its own width, which is the same end offset that idle state uses.
     */
    private void setEditState() {
        mEditState = true;

        mStartContainer.animate()
                .translationX(-mStartContainer.getWidth())
                .start();

        mMiddleContainer.animate()
                .translationX(-mStartContainer.getWidth())
                .start();

        mEndContainer.animate()
                .translationX(-mEndContainer.getWidth())
                .start();

        // The clear button appears only when the input already holds text.
        setFrontView(UNDO_BUTTON);
        setMiddleView(SEARCH_INPUT);
        setBackView(StringUtils.isNullOrEmpty(mSearchInput.getText()) ? NONE : CLEAR_BUTTON);

        // Requesting focus fires onSearchInputFocusChange, which shows the keyboard; mEditState is
        // already true, so that handler does not call setEditState again.
        mSearchInput.requestFocus();
    }

    /**
     * Used for blank pages: every container returns to offset 0, and the input, the title and the
     * remembered URL are wiped, so a later undo comes back to this state.
     */
    private void setEmptyState() {
        mEditState = false;

        mStartContainer.animate()
                .translationX(0)
                .start();

        mMiddleContainer.animate()
                .translationX(0)
                .start();

        mEndContainer.animate()
                .translationX(0)
                .start();

        setFrontView(SEARCH_ENGINE_BUTTON);
        setMiddleView(SEARCH_INPUT);
        setBackView(NONE);

        mLastSearchInputText = "";
        // mEditState is already false, so the focus listener this triggers only hides the keyboard
        // and does not switch to idle state.
        mSearchInput.clearFocus();
        mSearchInput.setText("");
        mTitleLabel.setText("");
    }

    /**
     * The security image goes through its own helper, which takes the last scheme recorded by
     * setUrl into account.
     */
    private void setFrontView(@FrontViews int view) {
        setVisibleWithAlphaAnimation(mUndoButton, view == UNDO_BUTTON).start();
        setVisibleWithAlphaAnimation(mSearchEngineButton, view == SEARCH_ENGINE_BUTTON).start();

        setVisibleWithAlphaAnimationHttp(mHttpsImage, view == HTTPS_IMAGE).start();
    }

    private void setMiddleView(@MiddleViews int view) {
        setVisibleWithAlphaAnimation(mSearchInput, view == SEARCH_INPUT).start();
        setVisibleWithAlphaAnimation(mTitleLabel, view == TITLE_LABEL).start();
    }

    /**
     * The back view changes only while the input is unfocused, so load events don't hide the clear
     * button during editing; the flag is stored either way for setIdleState.
     */
    private void setPageLoading(boolean loading) {
        mPageLoading = loading;
        if (!mSearchInput.hasFocus()) {
            setBackView(mPageLoading ? CANCEL_BUTTON : RELOAD_BUTTON);
        }
    }

    /**
     * Returns the animator for the caller to start. Showing sets VISIBLE when the animation starts
     * so the fade-in can be seen; hiding sets INVISIBLE at the end, which keeps the view's layout
     * space.
     */
    private ViewPropertyAnimator setVisibleWithAlphaAnimation(View view, boolean visible) {
        ViewPropertyAnimator animator = view.animate();
        if (visible) {
            animator.withStartAction(() -> view.setVisibility(VISIBLE));
            animator.alpha(1);
        } else {
            animator.withEndAction(() -> view.setVisibility(INVISIBLE));
            animator.alpha(0);
        }
        return animator;
    }

    /**
     * Behaves like setVisibleWithAlphaAnimation, except that after a plain http URL the view is
     * set GONE at once and the returned animator gets no alpha change; while HTTPS is still null
     * it behaves as it does for https.
     */
    private ViewPropertyAnimator setVisibleWithAlphaAnimationHttp(View view, boolean visible) {
        ViewPropertyAnimator animator = view.animate();
        if (HTTPS != null) {
            if (!HTTPS.equals("HTTP")) {
                if (visible) {
                    animator.withStartAction(() -> view.setVisibility(VISIBLE));
                    animator.alpha(1);
                } else {
                    animator.withEndAction(() -> view.setVisibility(INVISIBLE));
                    animator.alpha(0);
                }
            } else {
                view.setVisibility(GONE);
            }
        } else {
            if (visible) {
                animator.withStartAction(() -> view.setVisibility(VISIBLE));
                animator.alpha(1);
            } else {
                animator.withEndAction(() -> view.setVisibility(INVISIBLE));
                animator.alpha(0);
            }
        }
        Timber.d("url http %s", HTTPS);
        return animator;
    }

    /**
     * The dropdown opens after three characters; picking a row copies its URL into the input and
     * runs go(), which sends it through makeUrl like typed text.
     */
    private void setupAutocomplete() {
        mSearchInput.setAdapter(autocompleteAdapter);
        mSearchInput.setThreshold(AUTOCOMPLETE_THRESHOLD);
        mSearchInput.setOnItemClickListener((parent, view, position, id) -> {
            Suggestion item = autocompleteAdapter.getItem(position);
            if (item != null) {
                mSearchInput.setText(item.getUrl());
                go();
            }
        });

        loadHistoryToAutocomplete();
        loadBookmarksToAutocomplete();
    }

    /**
     * Logs a Firebase event with status "installed" or "not installed". For an installed app it
     * also sends an analytics event labelled "Disconnected" when isVpnConnected is true and
     * "Connected" otherwise.
     */
    private void trackVpnClick(boolean installed) {
        FirebaseAnalytics firebaseAnalytics = ((KodeApplication) this.getContext().getApplicationContext()).getFirebaseAnalytics();
        String status = "not installed";
        Bundle bundle = new Bundle();
        if (installed) {
            status = "installed";
            bundle.putString("status", status);
            firebaseAnalytics.logEvent("kode_home_VPN", bundle);
        } else {
            bundle.putString("status", status);
            firebaseAnalytics.logEvent("kode_home_VPN", bundle);
        }

        if (installed) {
            ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("VPN").setAction("Touch").setLabel(isVpnConnected ? "Disconnected" : "Connected").build());
        }
    }

    public String getTitle() {
        return mTitleLabel.getText().toString();
    }

    /**
     * Returns the input's live Editable, so the returned value changes as the text is edited.
     */
    public CharSequence getUrl() {
        return mSearchInput.getText();
    }

    /**
     * Returns false when the bar used the back press to undo an edit, and true when the caller
     * should handle it.
     */
    public boolean onBackPressed() {
        if (mSearchInput.hasFocus()) {
            onUndoClick();
            return false;
        } else {
            return true;
        }
    }

    @OnClick(R.id.button_cancel)
    public void onCancelClick() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    @OnClick(R.id.button_clear)
    public void onClearClick() {
        // Clears only while the input has focus, which is the edit state where the clear button is
        // shown.
        if (mSearchInput.hasFocus()) {
            mSearchInput.setText("");
        }
    }

    /**
     * Pages judged blank by StringUtils.isEmptyPageUrl lead to empty state; otherwise the URL is
     * shown and idle state is restored unless the user is typing.
     */
    public void onPageFinished(String url) {
        setPageLoading(false);
        if (StringUtils.isEmptyPageUrl(url)) {
            setEmptyState();
        } else {
            setUrl(url);
            if (!mSearchInput.hasFocus()) {
                setIdleState();
            }
        }

    }

    /**
     * Shows the URL at once and uses it as the title until onReceivedTitle arrives; only an empty
     * label is replaced, so a title left over from the previous page stays until then.
     */
    public void onPageStarted(String url, Bitmap favicon) {
        setPageLoading(true);
        setUrl(url);
        if (StringUtils.isNullOrEmpty(getTitle())) {
            setTitle(url);
        }
        if (!mSearchInput.hasFocus()) {
            setIdleState();
        }
        loadHistoryToAutocomplete();
    }

    public void onReceivedTitle(String title) {
        setTitle(title);
    }

    @OnClick(R.id.button_reload)
    public void onReloadClick() {
        if (mCallback != null) {
            mCallback.onReload();
        }
    }

    /**
     * In edit state the back view follows the text, clear when non-empty and none when empty, and
     * a suggestion request is scheduled 600 ms later. onSearchInputTextChanged runs earlier for
     * the same edit and cancels any pending request, so a request is sent only after typing
     * pauses.
     */
    @OnTextChanged(value = R.id.input_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onSearchInputAfterTextChanged(Editable s) {
        if (s.length() == 0) {
            if (mEditState) {
                setBackView(NONE);
            }
        } else {
            if (mEditState) {
                setBackView(CLEAR_BUTTON);
            }
        }
        if (mEditState) {
            handler.postDelayed(() -> {
                getSearchEngineSuggestions(s.toString());
            }, 600);
        }
    }

    /**
     * Only IME_ACTION_GO navigates and consumes the event; every other action returns false and is
     * left to default handling.
     */
    @OnEditorAction(value = R.id.input_search)
    public boolean onSearchInputEditorAction(int actionId) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                go();
                return true;
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_NULL:
                return false;
        }
        return false;
    }

    /**
     * Gaining focus enters edit state unless it is already active, and losing focus returns to
     * idle state; the keyboard is shown or hidden 200 ms later through the input's message queue.
     */
    @OnFocusChange(value = R.id.input_search)
    public void onSearchInputFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (!mEditState) {
                setEditState();
            }
            mSearchInput.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
        } else {
            if (mEditState) {
                setIdleState();
            }
            mSearchInput.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
            }, 200);
        }
    }

    @OnTextChanged(value = R.id.input_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onSearchInputTextChanged(Editable s) {
        // Removes every pending callback and message on the shared handler, which in this class
        // means any suggestion request not yet sent.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.label_title)
    public void onTitleLabelClick() {
        setEditState();
    }

    /**
     * Restores the last page URL; if none is stored (blank page or nothing loaded) the bar returns
     * to empty state, otherwise to idle state, which also drops focus.
     */
    @OnClick(R.id.button_undo)
    public void onUndoClick() {
        mSearchInput.setText(mLastSearchInputText);
        if (StringUtils.isNullOrEmpty(mLastSearchInputText)) {
            setEmptyState();
        } else {
            setIdleState();
        }
    }

    @OnClick(R.id.button_vpn)
    public void onVpnClick() {

        // Opens the external app by its package name when it is installed, otherwise the in-app
        // activity; if the launch intent is null nothing opens, but the tap is still tracked.
        boolean isVpnHubAppInstalled = FileUtils.isAppInstalled(getContext(), "com.appatomic.vpnhub");
        if (isVpnHubAppInstalled) {
            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.appatomic.vpnhub");
            if (launchIntent != null)
                getContext().startActivity(launchIntent);
            trackVpnClick(true);
        } else {
            getContext().startActivity(new Intent(getContext(), VpnhubActivity.class));
            trackVpnClick(false);
        }
    }

    /**
     * Clears the callback only if it is the registered one, so an older owner cannot remove a
     * newer owner's callback.
     */
    public void removeCallback(OnSearchBarCallback callback) {
        if (mCallback == callback) mCallback = null;
    }

    public void searchInputClearFocus() {
        if (mSearchInput != null) {
            mSearchInput.clearFocus();
        }
    }

    public void setCallback(OnSearchBarCallback callback) {
        mCallback = callback;
    }

    /**
     * Shows a loaded page: the start and middle containers sit at offset 0 and the end container
     * is shifted left by its width, with the security image in front, the title in the middle, and
     * reload or cancel at the back.
     */
    public void setIdleState() {
        mEditState = false;

        mStartContainer.animate()
                .translationX(0)
                .start();

        mMiddleContainer.animate()
                .translationX(0)
                .start();

        mEndContainer.animate()
                .translationX(-mEndContainer.getWidth())
                .start();

        setFrontView(HTTPS_IMAGE);
        setMiddleView(TITLE_LABEL);
        setBackView(mPageLoading ? CANCEL_BUTTON : RELOAD_BUTTON);

        // mEditState is already false, so the focus listener this triggers only hides the keyboard
        // and does not call this method again.
        mSearchInput.clearFocus();
    }

    public void setTitle(String title) {
        mTitleLabel.setText(title);
    }

    public void setUrl(String url) {
        if (!mSearchInput.hasFocus()) {
            if (url != null && !url.startsWith("https")) {
                HTTPS = "HTTP";
                mHttpsImage.setVisibility(GONE);
                mUndoButton.setVisibility(GONE);
            } else {
                HTTPS = "HTTPS";
                mHttpsImage.setVisibility(VISIBLE);
                mUndoButton.setVisibility(VISIBLE);
            }
            mSearchInput.setText(url);
        }
        mLastSearchInputText = url;
    }

    /**
     * The tint covers three cases: connected, disconnected with the external app installed, and
     * disconnected without it. The flag is kept for trackVpnClick's label.
     */
    public void setVpnIcon(boolean isConnected) {
        isVpnConnected = isConnected;

        if (!isConnected) {
            boolean isVpnHubAppInstalled = FileUtils.isAppInstalled(getContext(), "com.appatomic.vpnhub");
            if (isVpnHubAppInstalled) {
                Drawable drawable = DrawableCompat.wrap(mVpnButton.getDrawable());
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.black));
                mVpnButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = DrawableCompat.wrap(mVpnButton.getDrawable());
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.green));
                mVpnButton.setImageDrawable(drawable);
            }
        } else {
            Drawable drawable = DrawableCompat.wrap(mVpnButton.getDrawable());
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.reddish_pink));
            mVpnButton.setImageDrawable(drawable);
        }
    }

    /**
     * Reads engine names, URL templates and icons from resources, picks the engine saved in
     * preferences (falling back to a string resource), and builds the library engine from the
     * bundled JSON asset. Calling it again reloads all of these from the current preference.
     */
    public void setupSearchEngine() {
        Context context = getContext();

        mSearchEngines = Arrays.asList(context.getResources().getStringArray(R.array.entryvalues_search_engine));
        mSearchEnginesUrl = Arrays.asList(context.getResources().getStringArray(R.array.search_engine_urls));

        mDefaultSearchEngine = preferences.getString(context.getString(R.string.preference_key_search_engine), context.getString(R.string.google));

        searchEngineManager = new SearchEngineManager(Collections.singletonList(new KodeAssetsSearchEngineProvider(new LocaleSearchLocalizationProvider(), new ArrayList<>(), new ArrayList<>(), "search/engines_list.json")));

        searchEngine = searchEngineManager.getDefaultSearchEngine(getContext(), mDefaultSearchEngine);

        TypedArray typedArray = getResources().obtainTypedArray(R.array.search_engines_icons);
        // The icons array must share the index order of entryvalues_search_engine; recycle frees
        // the TypedArray after this single lookup.
        mSearchEngineButton.setImageResource(typedArray.getResourceId(mSearchEngines.indexOf(mDefaultSearchEngine), -1));
        typedArray.recycle();
    }

    /**
     * Implemented by the host: onSearch receives the final URL from go(), while onReload and
     * onCancel come from the back-slot buttons.
     */
    public interface OnSearchBarCallback {
        void onCancel();

        void onReload();

        void onSearch(String url);
    }

    /**
     * Source-retained marker annotations with no values; they label which int constants each
     * set*View method takes, but nothing checks those values at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BackViews {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MiddleViews {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FrontViews {
    }
}
