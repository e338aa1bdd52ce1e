/*
 * Turns web view events into user prompts and tab persistence for the browser screen. Touch
 * callbacks store the touched image or video in foundResource. A following long click reads it,
 * checks the whitelist for videos, shows the matching dialog and clears it, while onTouchEnd
 * clears it without a prompt. Link touches and loaded resources are classified by a MIME type
 * guessed from the URL's extension. Tab reads and writes run on the io scheduler through the
 * interactor, and every subscription is added to the composite disposable.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.net.http.SslError;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.utils.FileUtils;
import com.mg.kode.kodebrowser.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

import timber.log.Timber;

public class BrowserPresenter extends BasePresenter<BrowserContract.View> implements BrowserContract.Presenter {
    private IBrowserInteractor mInteractor;
    /**
     * Holds the most recently touched media between a touch callback and onScreenLongClick or
     * onTouchEnd; null means nothing is pending.
     */
    private MediaResource foundResource;


    @Inject
    public BrowserPresenter(IBrowserInteractor interactor) {
        mInteractor = interactor;
    }

    @Override
    public void addHistory(String title, String url) {
        mInteractor.addHistory(title, url);
    }

    private boolean isMediaResource(String mimeType) {
        // Matches by substring, so "video/mp4" and "audio/mpeg" count as media, "image/png" does
        // not, and a null type from an unknown extension is rejected.
        return mimeType != null && (mimeType.contains("video") || mimeType.contains("audio"));
    }

    private boolean isURLPresentInWhiteList(String url, String whiteList) {
        if (whiteList.equals("") || whiteList.isEmpty()) {
            return false;
        }

        // The string is split on commas as it stands, so "a.com,b.com" yields two entries;
        // matching against them is left to StringUtils.
        String[] whiteListUrls = whiteList.split(",");

        return StringUtils.isStringPresentInArrayOfStrings(url, whiteListUrls);
    }

    private String suggestMime(String url) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();

        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        mimeType = myMime.getMimeTypeFromExtension(extension);
        return mimeType;
    }

    @Override
    public void getTabData(long id) {
        Disposable disposable = mInteractor.getTabBy(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tabViewModel -> getView().setTabDataInView(tabViewModel),
                        throwable -> {
                        });
        getCompositeDisposable().add(disposable);
    }

    @Override
    public void onAttach(BrowserContract.View view) {
        super.onAttach(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDownloadConfirmed(String url, String fileName) {
        mInteractor.startDownload(url, fileName);
    }

    @Override
    public void onReceivedError(int errorCode, String failingUrl) {
        getView().onFailedToLoadUrl(errorCode, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        getView().onSslError(view, handler, error);
    }

    @Override
    public void onImageObjectTouch(String src) {
        foundResource = new MediaResource(MediaResource.Type.TYPE_IMAGE, src);
    }

    @Override
    public void onLinkTouch(String src) {
        String type = suggestMime(src);

        // Only link targets guessed as video are acted on: the resource is stored and the dialog
        // is shown at once, without waiting for a long click, while audio links fall through.
        if (isMediaResource(type)) {
            if (type.contains("video")) {
                foundResource = new MediaResource(MediaResource.Type.TYPE_VIDEO, src);
                getView().showVideoFoundDialog(src);
            }
        }
    }

    @Override
    public void onPlayConfirmed(String url, String mimeType, long position, String title) {
        getView().startVideoPlayback(url, mimeType, position, title);
    }

    public void onPlayConfirmed(String url, String mimeType) {
        getView().startVideoPlayback(url, mimeType);
    }

    @Override
    public void onResourceLoad(String tabUrl, String url, String type) {
        // Both checks must pass: the loaded resource must look like media, and the tab's URL, not
        // the resource's, must be whitelisted.
        if (isMediaResource(suggestMime(url))) {
            if (isURLPresentInWhiteList(tabUrl, mInteractor.getWhiteListedUrls())) {
                getView().showMediaFoundDialog(url, type);
            }
        }
    }

    @Override
    public void onScreenLongClick(String url) {
        if (foundResource == null) {
            Timber.e("No media resource to download detected");
            return;
        }
        // Videos are offered only when the passed page URL is whitelisted; images are offered
        // regardless.
        if (foundResource.type == MediaResource.Type.TYPE_VIDEO) {
            if (isURLPresentInWhiteList(url, mInteractor.getWhiteListedUrls())) {
                getView().showVideoFoundDialog(foundResource.url);
            }
        } else if (foundResource.type == MediaResource.Type.TYPE_IMAGE) {
            String fileName;

            try {
                URL obj = new URL(foundResource.url);
                String file = FileUtils.getFileNameFromUrl(obj);
                String fileExtension = FileUtils.getFileExtension(file);

                // String.replace removes every occurrence of ".ext": if the name is photo.jpg with
                // extension jpg, the result is photo.
                file = file.replace("." + fileExtension, "");
                fileName = file;
            } catch (MalformedURLException e) {
                // An unparsable URL falls back to the whole URL string as the suggested name.
                fileName = foundResource.url;
            }

            fileName = fileName.replace("=", "");
            getView().showImageFoundDialog(foundResource.url, fileName);
        } else if (foundResource.type == MediaResource.Type.TYPE_LINK) {

        }
        // Cleared after any type is handled, so one touch yields at most one prompt.
        foundResource = null;
    }

    @Override
    public void onTouchEnd() {
        foundResource = null;
    }

    @Override
    public void onVideoObjectTouch(String src) {

        foundResource = new MediaResource(MediaResource.Type.TYPE_VIDEO, src);
    }

    @Override
    public void updateTabData(long id) {
        Disposable disposable = mInteractor.updateTab(id)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                        },
                        (e) -> {

                        });

        getCompositeDisposable().add(disposable);
    }

    @Override
    public void updateTabData(TabViewModel model) {
        Disposable disposable = mInteractor.updateTab(model.getId(), model.getTitle(), model.getUrl(), model.getPreview(), model.getWebViewState())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                        },
                        (e) -> {

                        });

        getCompositeDisposable().add(disposable);

    }

    private static class MediaResource {
        private Type type;
        private String url;

        public MediaResource(Type type, String url) {
            this.type = type;
            this.url = url;
        }

        enum Type {
            TYPE_VIDEO,

            TYPE_IMAGE,

            TYPE_LINK
        }
    }
}
