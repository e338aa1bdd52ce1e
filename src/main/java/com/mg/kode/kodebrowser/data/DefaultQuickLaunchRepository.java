package com.mg.kode.kodebrowser.data;

import android.content.Context;
import android.util.Patterns;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.dao.QuickLaunchDao;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;
import com.mg.kode.kodebrowser.di.ApplicationContext;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DefaultQuickLaunchRepository implements QuickLaunchRepository {
    /**
     * Kept for runInTransaction in saveQuickLaunch.
     */
    private final KodeDatabase database;
    private final QuickLaunchDao quickLaunchDao;
    /**
     * Used only for validateUrl's error messages.
     */
    private final Context context;

    @Inject
    public DefaultQuickLaunchRepository(KodeDatabase database, @ApplicationContext Context context) {
        this.database = database;
        this.quickLaunchDao = database.quickLaunchDao();
        this.context = context;
    }

    /**
     * The favicon key names a bundled icon, e.g. "google".
     */
    @Override
    public void addNewQuickDefaultLaunch(String title, String url, String faviconKey) {
        // The title is used both for the entry and for its page.
        UniqueWebPage page = new UniqueWebPage(title, new WebPage(url, title, faviconKey), UniqueWebPage.TYPE_QUICK_LAUNCH);
        // Runs on the io scheduler and nothing waits for it; a failure is only logged.
        Completable.fromAction(() -> quickLaunchDao.saveQuickLaunch(page))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e);
    }

    /**
     * A site the user adds has no bundled icon, so its favicon is loaded from its own URL.
     */
    @Override
    public void addNewQuickLaunch(String title, String url) {
        addNewQuickDefaultLaunch(title, url, url);
    }

    @Override
    public Flowable<List<UniqueWebPage>> getAllQuickLaunch() {
        return quickLaunchDao.getQuickLaunchListFlowable();
    }

    @Override
    public void deleteQuickLaunch(UniqueWebPage quickLaunch) {
        // Runs on the io scheduler and nothing waits for it; a failure is only logged.
        Completable.fromAction(() -> quickLaunchDao.deleteQuickLaunch(quickLaunch))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e);
    }

    /**
     * The URL is part of the key, so the old row is replaced by a new one in one transaction. It
     * keeps its place in the list, and its icon while the URL stays the same.
     */
    @Override
    public void saveQuickLaunch(UniqueWebPage oldItem, String title, String url) {
        WebPage oldPage = oldItem.getWebPage();
        // An unchanged URL keeps the old favicon key. A new URL becomes its own favicon key, as in
        // addNewQuickLaunch.
        String favicon = url.equals(oldPage.getUrl()) ? oldPage.getFavicon() : url;
        UniqueWebPage page = new UniqueWebPage(title, new WebPage(url, title, favicon), oldItem.getTimestamp(), UniqueWebPage.TYPE_QUICK_LAUNCH);
        // Runs as one transaction, so a failed save leaves the old row in place.
        Completable.fromAction(() -> database.runInTransaction(() -> {
            // Delete comes before save. When the URL is unchanged, both rows may share a key, and
            // the reverse order could delete the new row.
            quickLaunchDao.deleteQuickLaunch(oldItem);
            quickLaunchDao.saveQuickLaunch(page);
        }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e);
    }

    @Override
    public Completable validateUrl(String url) {
        // Runs on io when subscribed. Each error carries a user-facing message from the string
        // resources.
        return Completable.fromAction(() -> {
            // Patterns.WEB_URL also accepts a bare host such as "example.com", without a scheme.
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                throw new IllegalArgumentException(context.getString(R.string.quick_launch_invalid_url));
            }
            // UniqueWebPage equality ignores the case of the URL.
            if (quickLaunchDao.getQuickLaunchList().contains(new UniqueWebPage(null, url, UniqueWebPage.TYPE_QUICK_LAUNCH))) {
                // The check loads the whole quick-launch list each time.
                throw new IllegalArgumentException(context.getString(R.string.quick_launch_url_exists));
            }
        }).subscribeOn(Schedulers.io());
    }
}
