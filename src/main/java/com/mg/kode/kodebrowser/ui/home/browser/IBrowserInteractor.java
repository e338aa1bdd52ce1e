/*
 * Declares the data operations the browser presenter needs: starting downloads, adding history,
 * the raw whitelist string, and reading or updating a tab asynchronously as a Single or a
 * Completable.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.mg.kode.kodebrowser.ui.model.TabViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface IBrowserInteractor {
    void startDownload(String url, String defaultFileName);

    void addHistory(String title, String url);

    String getWhiteListedUrls();

    Single<TabViewModel> getTabBy(long id);

    Completable updateTab(long id, String title, String url, Bitmap preview, Bundle unmarshall);

    Completable updateTab(long id);
}
