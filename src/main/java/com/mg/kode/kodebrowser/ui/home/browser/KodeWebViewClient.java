/*
 * Adapts WebView page events for the browser screen. Navigation links are taken over and loaded
 * directly after an optional listener is notified. A redirect flag, set at that point and cleared
 * at the next page start, keeps helper scripts from being injected on a finish that belongs to the
 * redirected load. When a finished URL matches the view's own URL, two JavaScript helpers read
 * from the app assets are run in the page. Load errors and SSL errors are forwarded to the
 * presenter.
 */
package com.mg.kode.kodebrowser.ui.home.browser;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class KodeWebViewClient extends WebViewClient {
    private Context mContext;
    private BrowserContract.Presenter mPresenter;
    /**
     * Set by shouldOverrideUrlLoading and cleared by onPageStarted; while it is set,
     * onPageFinished skips script injection.
     */
    private boolean mRedirected;
    private IKodeWebViewClient mKodeWebViewClientInterface;


    public KodeWebViewClient(Context context, BrowserContract.Presenter presenter, IKodeWebViewClient iKodeWebViewClient) {
        mContext = context;
        mPresenter = presenter;
        mKodeWebViewClientInterface = iKodeWebViewClient;
    }

    private String loadContextMenuHelper() {
        AssetManager assetManager = mContext.getAssets();

        InputStream is;
        try {
            is = assetManager.open("js/ContextMenu.js", AssetManager.ACCESS_BUFFER);

            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;

            // Lines are appended without separators, so the helper script must not rely on line
            // breaks; a // comment, for example, would swallow all the code after it.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            br.close();
            return sb.toString();
        } catch (IOException e) {
            Timber.e("Couldn't load javascript helper file");
            return null;
        }
    }

    private String loadFullScreenHelper() {
        AssetManager assetManager = mContext.getAssets();

        InputStream is;
        try {
            is = assetManager.open("js/FullscreenHelper.js", AssetManager.ACCESS_BUFFER);

            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;

            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            br.close();
            return sb.toString();
        } catch (IOException e) {
            Timber.e("Couldn't load javascript helper file");
            return null;
        }
    }

    /**
     * Reports whether a link has been taken over and its new page has not yet started.
     */
    public boolean isRedirecting() {
        return mRedirected;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //if reloading redirect - ignore onPageFinished
        if (!mRedirected) {
			if( //if page is finished after tab restore or simple url load
					(!Strings.isNullOrEmpty(view.getOriginalUrl()) && view.getOriginalUrl().equalsIgnoreCase(url)) ||
					(!Strings.isNullOrEmpty(view.getUrl()) && view.getUrl().equalsIgnoreCase(url))) {
                reloadJs(view);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Clearing the flag here lets the finish of the taken-over load inject the scripts.
        mRedirected = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only this older overload reports to the presenter; the request-based overload below just
        // defers to the default handling.
        mPresenter.onReceivedError(errorCode, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        mPresenter.onReceivedSslError(view, handler, error);
    }

    public void reloadJs(WebView webView) {
        // The context menu helper runs before the fullscreen helper, and each is executed by
        // loading it as a javascript: URL in the current page.
        webView.loadUrl("javascript:" + loadContextMenuHelper());
        webView.loadUrl("javascript:" + loadFullScreenHelper());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mKodeWebViewClientInterface != null) {
            mKodeWebViewClientInterface.onShouldOverrideUrlLoading(url);
        }
        // Returning true stops the WebView from handling the URL itself; it is loaded here
        // instead, with the flag raised first.
        mRedirected = true;
        view.loadUrl(url);
        return true;
    }

    public interface IKodeWebViewClient {
        void onShouldOverrideUrlLoading(String url);
    }
}
