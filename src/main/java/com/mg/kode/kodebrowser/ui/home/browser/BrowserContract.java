/*
 * Defines the two halves of the browser screen's view–presenter split. The View receives playback,
 * dialog, error and tab-data callbacks. The Presenter receives touch, resource-load, error and
 * tab-persistence events from the web view and its client, and answers by calling back into the
 * View.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.mg.kode.kodebrowser.ui.base.BaseContract;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;

public interface BrowserContract {
    /**
     * Methods the presenter calls to show its results; SSL errors carry the WebView handler
     * through unchanged so the view can answer the error.
     */
    interface View extends BaseContract.View {
        void startVideoPlayback(String url, String mimeVideo);

        void startVideoPlayback(String url, String mimeVideo, long position, String title);

        void showVideoFoundDialog(String url);

        void showImageFoundDialog(String url, String name);

        void showMediaFoundDialog(String url, String name);

        void onErrorInView(Throwable error);

        void onSslError(WebView view, SslErrorHandler handler, SslError error);

        void setTabDataInView(TabViewModel tabViewModel);

        void onFailedToLoadUrl(int errorCode, String failingUrl);
    }

    /**
     * Touch events record a candidate resource that onScreenLongClick later consumes, while
     * onTouchEnd discards it.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        void onVideoObjectTouch(String src);

        void onTouchEnd();

        void onImageObjectTouch(String src);

        void onLinkTouch(String src);

        void onScreenLongClick(String url);

        void onResourceLoad(String tabUrl, String resourceUrl, String title);

        void onDownloadConfirmed(String url, String defaultFileName);

        void addHistory(String title, String url);

        void getTabData(long id);

        void onReceivedError(int errorCode, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void updateTabData(TabViewModel model);

        void updateTabData(long tabId);

        void onPlayConfirmed(String url, String mime, long duration, String title);
    }
}
