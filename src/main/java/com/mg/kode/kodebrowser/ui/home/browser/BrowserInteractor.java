/*
 * Carries out the browser presenter's data work by delegating to the tab and history repositories,
 * the download service and the remote configuration whitelist. Tab reads are mapped to view
 * models. Tab writes stamp the current time and convert the preview bitmap and the web view state
 * to stored forms before handing them to the repository as Completables.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.TabsRepository;
import com.mg.kode.kodebrowser.di.ApplicationContext;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.ui.model.converter.TabViewModelConverter;
import com.mg.kode.kodebrowser.utils.ImageUtils;
import com.mg.kode.kodebrowser.utils.ParcelUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Inject;

public class BrowserInteractor implements IBrowserInteractor {
    private TabsRepository mTabsRepository;
    private HistoriesRepository mHistoriesRepository;
    private Context mContext;


    @Inject
    public BrowserInteractor(@ApplicationContext Context context,
                             TabsRepository tabsRepository,
                             HistoriesRepository historiesRepository) {
        mTabsRepository = tabsRepository;
        mHistoriesRepository = historiesRepository;
        mContext = context;
    }

    @Override
    public void addHistory(String url, String title) {
        mHistoriesRepository.addHistory(url, title);
    }


    @Override
    public void startDownload(String url, String fileName) {
        // Starts the download service with the injected application context.
        DownloadService.start(mContext, url, fileName);
    }

    @Override
    public String getWhiteListedUrls() {
        // Reads the whitelist from the RemoteConfigManager singleton on every call; the presenter
        // splits it on commas.
        return RemoteConfigManager.getInstance().getWhiteList();
    }

    @Override
    public Single<TabViewModel> getTabBy(long id) {
        return mTabsRepository.getTabBy(id)
                .map(TabViewModelConverter::toViewModel);
    }

    @Override
    public Completable updateTab(long id) {
        // The timestamp is taken when this method runs, not when the Completable is subscribed, so
        // a late subscription still records the time of the call.
        return mTabsRepository.updateTab(id, System.currentTimeMillis());
    }

    @Override
    public Completable updateTab(long id, String title, String url, Bitmap preview, Bundle webViewState) {
        // The preview is compressed as JPEG with the arguments 50 and 0.5f, and the state is
        // flattened to bytes, both before any subscription.
        return mTabsRepository.updateTab(id, title, url, System.currentTimeMillis(), ImageUtils.compress(preview, Bitmap.CompressFormat.JPEG, 50, 0.5f), ParcelUtils.toBytes(webViewState));
    }
}
