/*
 * Runs an interstitial creative in an MRAIDView that fills this activity, passes lifecycle calls
 * on to the view, and reports what happens by broadcast. The ended flag lets at most one hide or
 * error broadcast go out. The end can come from the creative closing or unloading, from missing
 * HTML, or from the activity being destroyed.
 */
package com.belbelix.sdk.mraid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.mraid.internal.MRAIDLog;

/**
 * Shows an interstitial's MRAID creative full screen and tells the interstitial what happens
 * through {@link MRAIDBroadcastReceiver}'s broadcasts: show once the creative has loaded, click
 * when it opens a URL, hide when it closes (by itself, its close button or back), error when it
 * can't show.
 */
public class MraidActivity extends Activity implements MRAIDViewListener, MRAIDNativeFeatureListener {

    @NonNull
    private static final String EXTRA_HTML = "com.belbelix.sdk.mraid.extra.HTML";

    /**
     * Null when the intent carried no HTML; each lifecycle method checks for that.
     */
    private MRAIDView mraidView;
    /**
     * The interstitial has been told how it ended.
     */
    private boolean ended;

    @NonNull
    public static Intent buildIntent(@NonNull Activity activity, @NonNull String html) {
        // The creative's HTML travels as an intent extra; buildIntent and onCreate use the same
        // key.
        return new Intent(activity, MraidActivity.class).putExtra(EXTRA_HTML, html);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String html = getIntent().getStringExtra(EXTRA_HTML);
        // Missing or empty HTML ends the activity as an error before any view is created.
        if (TextUtils.isEmpty(html)) {
            end(true);
            return;
        }
        // true makes the view an interstitial with its own close button. This activity listens
        // both to the view's life and to its native feature requests.
        mraidView = new MRAIDView(this, html, this, this, true);
        setContentView(mraidView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mraidView != null) {
            mraidView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mraidView != null) {
            mraidView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mraidView != null) {
            mraidView.destroy();
        }
        // Leaving by any other way, such as back or the system finishing the activity, still
        // reports a hide if nothing has been reported yet.
        if (!ended) {
            ended = true;
            MRAIDBroadcastReceiver.sendHideBroadcast(this);
        }
        super.onDestroy();
    }

    /**
     * Tells the interstitial that it ended, closed or failed, and leaves.
     */
    private void end(boolean failed) {
        // ended keeps repeat calls from broadcasting twice, while finish runs either way.
        if (!ended) {
            ended = true;
            if (failed) {
                MRAIDBroadcastReceiver.sendErrorBroadcast(this);
            } else {
                MRAIDBroadcastReceiver.sendHideBroadcast(this);
            }
        }
        finish();
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        // Show is sent when the creative has loaded, not when the activity starts.
        MRAIDBroadcastReceiver.sendShowBroadcast(this);
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {
    }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        // The interstitial is reported hidden the first time the creative closes.
        end(false);
    }

    @Override
    public void mraidViewUnload(MRAIDView mraidView) {
        // A creative that unloads ends the interstitial as an error.
        end(true);
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MRAIDLog.w("No activity opens " + url);
        }
        // The click is broadcast even when no activity could open the URL.
        MRAIDBroadcastReceiver.sendClickBroadcast(this);
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
    }
}
