/*
 * Reads and writes app settings and small state in one injected SharedPreferences: the default
 * search engine and tab order as Gson JSON, link sets per tab under keys built from the tab id,
 * counters, flags, a sort value and a timestamp. Most keys are constants here, while the cookie,
 * user-agent and search-engine keys are resolved from string resources through the context. Every
 * write goes through apply(), which updates the in-memory values at once and persists them
 * asynchronously. Getters return a fixed default when their key was never written.
 */
package com.mg.kode.kodebrowser.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.di.ApplicationContext;

import io.reactivex.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class PreferenceManager {
    /**
     * Changing any of these values orphans data already stored under the old key, and the matching
     * getter then falls back to its default.
     */
    private static final String KEY_LAST_APPEARED_NOT_NOW_TIMESTAMP = "last_appeared_not_now_timestamp";
    private static final String KEY_DOWNLOAD_NUMBER = "download_count";
    private static final String KEY_TAB_ORDERS = "tab_orders";
    /**
     * Combined with a tab id to give one key per tab, e.g. tab 7 uses "taboola_links_7".
     */
    private static final String KEY_TABOOLA_LINKS_PREFIX = "taboola_links_";
    private static final String KEY_DEF_SEARCH_ENGINE = "default_search_engine";
    private static final String KEY_VIDEO_IMAGES_VIEW_COUNT = "video_images_view_count";
    private static final String KEY_IS_USER_PREMIUM = "is_user_premium";
    private static final String KEY_IS_VPN_CONNECTED = "is_vpn_connected";
    private static final String KEY_IS_RATE = "is_user_rate_app";
    private static final String KEY_SORT = "sort";
    private static final String KEY_LAST_SHOWN_INTERSTITIAL = "last_shown_interstitial";
    /**
     * Used only to resolve preference keys and user-agent strings from string resources.
     */
    private Context context;

    private final SharedPreferences preferences;

    @Inject
    public PreferenceManager(@ApplicationContext Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Nullable
    public SearchEngine getDefaultSearchEngine() {
        // Returns null when setDefaultSearchEngine was never called; unlike getTabOrders, a JSON
        // parse failure here is not caught.
        String currentDefSearchEngine = preferences.getString(KEY_DEF_SEARCH_ENGINE, null);
        if (currentDefSearchEngine == null)
            return null;
        return new Gson().fromJson(currentDefSearchEngine, SearchEngine.class);
    }

    public int getDownloadCount() {
        return preferences.getInt(KEY_DOWNLOAD_NUMBER, 0);
    }

    public long getLastAppearedRateUsTimestamp() {
        // A stored value of 0 is treated as never set and replaced by now minus 25 hours, e.g. a
        // call at 12:00 on a Tuesday returns 11:00 on the Monday, so an unset timestamp always
        // reads as more than a day old.
        long timestamp =  preferences.getLong(KEY_LAST_APPEARED_NOT_NOW_TIMESTAMP, 0);
        if (timestamp == 0) {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.HOUR, -25);
            timestamp = now.getTimeInMillis();
        }
        return timestamp;
    }

    public int getLastShownInterstitialIndex() {
        return preferences.getInt(KEY_LAST_SHOWN_INTERSTITIAL, 0);
    }

    public int getSort() {
        // Falls back to 2 when setSort has never been called.
        return preferences.getInt(KEY_SORT, 2);
    }

    public List<Long> getTabOrders() {
        // Returns null both when no order was saved and when the stored JSON cannot be parsed.
        String tasOrdersJson = preferences.getString(KEY_TAB_ORDERS, null);
        if (tasOrdersJson == null)
            return null;
        try {
            // The anonymous TypeToken subclass keeps the List<Long> element type, so Gson yields
            // Long values rather than its default Double for bare JSON numbers.
            Type collectionType = new TypeToken<List<Long>>(){}.getType();
            Gson gson = new Gson();
            return gson.fromJson(tasOrdersJson, collectionType);
        } catch (Exception ignored) {
            return null;
        }
    }

    public ArrayList<String> getTabTaboolaLinks(long tabId) {
        String taboolaKey = KEY_TABOOLA_LINKS_PREFIX + tabId;
        // The set SharedPreferences returns is copied into a new list, so callers can modify the
        // result without touching stored data; order follows the set's iteration, not the order in
        // which links were saved.
        Set<String> taboolaLinksSet = preferences.getStringSet(taboolaKey, new HashSet<String>());
        ArrayList<String> taboolaLinks = new ArrayList<>();
        if (taboolaLinksSet != null) {
            taboolaLinks.addAll(taboolaLinksSet);
        }
        return taboolaLinks;
    }

    public long getVideoImageViewCount() {
        return preferences.getLong(KEY_VIDEO_IMAGES_VIEW_COUNT, 0);
    }

    public void incrementVideoImageViewCount() {
        // Reads then writes, e.g. a stored count of 4 becomes 5; a missing key starts from 0, so
        // the first call stores 1.
        long currentCount = getVideoImageViewCount();
        preferences.edit().putLong(KEY_VIDEO_IMAGES_VIEW_COUNT, currentCount + 1).apply();
    }

    public boolean isCookiesAllowed() {
        // Cookies count as allowed until the resource-named key is set to false.
        return preferences.getBoolean(context.getString(R.string.preference_key_accept_cookies), true);
    }

    public boolean isDesktopUserAgent() {
        // Defaults to the mobile user-agent string; only a stored value exactly equal to the
        // desktop string resource counts as desktop, and any other value reads as mobile.
        String currentUserAgent = preferences.getString(context.getString(R.string.preference_key_user_agent),
                context.getString(R.string.user_agent_mobile));
        return  currentUserAgent.equals(context.getString(R.string.user_agent_desktop));
    }

    public boolean isRateApp() {
        return preferences.getBoolean(KEY_IS_RATE, false);
    }

    public boolean isUserPremium() {
        return preferences.getBoolean(KEY_IS_USER_PREMIUM, false);
    }

    public boolean isVpnConnected() {
        return preferences.getBoolean(KEY_IS_VPN_CONNECTED, false);
    }

    public void saveTabTaboolaLinks(ArrayList<String> taboolaLinks, long tabId) {
        String taboolaKey = KEY_TABOOLA_LINKS_PREFIX + tabId;
        if (taboolaLinks != null) {
            // Converting to a HashSet drops duplicates and order, e.g. ["a","b","a"] is stored as
            // two entries; a null list removes the key instead, and does nothing when no key
            // exists.
            Set<String> taboolaSet = new HashSet<>(taboolaLinks);
            preferences.edit().putStringSet(taboolaKey, taboolaSet).apply();
        } else{
            if (preferences.contains(taboolaKey)){
                preferences.edit().remove(taboolaKey).apply();
            }
        }
    }

    /**
     * The search bar searches with the engine named under the settings key.
     */
    public void setDefaultSearchEngine(SearchEngine searchEngine) {
        // Both values go into one editor and apply together: the full engine as JSON for
        // getDefaultSearchEngine, and its title under the resource-named key. searchEngine must
        // not be null, or getTitle throws before anything is written.
        preferences.edit().putString(KEY_DEF_SEARCH_ENGINE, new Gson().toJson(searchEngine))
                .putString(context.getString(R.string.preference_key_search_engine), searchEngine.getTitle()).apply();
    }

    /**
     * Overwrites the value getDownloadCount reads; nothing here increments it.
     */
    public void setDownloadNumber(int number) {
        preferences.edit().putInt(KEY_DOWNLOAD_NUMBER, number).apply();
    }

    public void setIsRate(boolean rate) {
        preferences.edit().putBoolean(KEY_IS_RATE, rate).apply();
    }

    /**
     * Storing 0 makes getLastAppearedRateUsTimestamp treat it as unset and return now minus 25
     * hours.
     */
    public void setLastAppearedRateUsTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_LAST_APPEARED_NOT_NOW_TIMESTAMP, timestamp).apply();
    }

    public void setLastShownInterstitialIndex(int index) {
        preferences.edit().putInt(KEY_LAST_SHOWN_INTERSTITIAL, index).apply();
    }

    public void setPremiumUser(boolean isPremium) {
        preferences.edit().putBoolean(KEY_IS_USER_PREMIUM, isPremium).apply();
    }

    public void setSort(int sort) {
        preferences.edit().putInt(KEY_SORT, sort).apply();
    }

    /**
     * Saves the ids as a JSON array, e.g. [3, 1, 2] becomes "[3,1,2]"; a null list is stored as
     * "null", which getTabOrders parses back to null.
     */
    public void setTabsOrder(List<Long> tabIds) {
        Gson gson = new Gson();
        preferences.edit().putString(KEY_TAB_ORDERS, gson.toJson(tabIds)).apply();
    }

    public void setVpnConnected(boolean connected) {
        preferences.edit().putBoolean(KEY_IS_VPN_CONNECTED, connected).apply();
    }
}
