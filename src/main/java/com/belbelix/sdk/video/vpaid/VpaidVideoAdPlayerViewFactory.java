/*
 * Builds the view that plays a VPAID creative described by a VAST model. A raw HTML template is
 * read, its placeholders are filled with the creative URL and local script paths, and the result
 * is loaded into a web view that has an interface timeout controller bound to the main looper. A
 * player view then brings together the web view player, a JavaScript interface, a wrapped event
 * tracker, a progress spinner and, when the context resolves to an Activity, lifecycle callbacks.
 * It returns null when the model has no media file or no event tracker can be built.
 */
package com.belbelix.sdk.video.vpaid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.utils.ResUtils;
import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.video.R;
import com.belbelix.sdk.vpaid.VpaidEventTrackerWrapper;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.player.TimeoutHandler;
import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;
import com.belbelix.sdk.vpaid.player.VpaidPlayerStateValidator;
import com.belbelix.sdk.vpaid.ui.SimpleActivityCallbacks;
import com.belbelix.sdk.vpaid.ui.VpaidPlayerView;
import com.belbelix.sdk.vpaid.ui.VpaidWebView;
import com.belbelix.sdk.vpaid.ui.VpaidWebViewClient;

import java.io.IOException;

public class VpaidVideoAdPlayerViewFactory implements PlayerViewFactory {

    @NonNull
    private static final String HTML_PLAYER_FILE = "avo_vast_vpaid_player";

    @NonNull
    private static final String VPAID_CREATIVE_URL_STRING = "[VPAID_CREATIVE_URL]";
    @NonNull
    private static final String VPAID_UI_URL_STRING = "[VPAID_UI_PATH]";
    @NonNull
    private static final String VPAID_BRIDGE_URL_STRING = "[VPAID_BRIDGE_PATH]";

    /**
     * Interface timeout passed to the controller: 10 000 ms, or 10 seconds.
     */
    private static final long VPAID_TIMEOUT_MILLIS = 10_000L;

    @Nullable
    @Override
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull Context context,
                                                      @NonNull VastModel vastModel,
                                                      boolean isCloseAllowed) {

        // Checked first because the HTML builder and the click-URL lookup both read fields of
        // mediaModel.
        if (vastModel.mediaModel == null) {
            VASTLog.e("Unable to create VpaidVastPlayerView. Missing VPAID MediaFile.");
            return null;
        }

        final EventTracker eventTracker = EventTracker.buildDefault(vastModel);
        // Without a tracker there is nothing to report events to, so no view is built.
        if (eventTracker == null) {
            return null;
        }


        // The handler is bound to the main thread's looper, so the timeout controller's handler
        // work runs on the UI thread even if this factory is called elsewhere.
        final TimeoutHandler handler = new TimeoutHandler(Looper.getMainLooper());
        final VpaidInterfaceTimeoutController timeoutController =
                new VpaidInterfaceTimeoutController(handler, VPAID_TIMEOUT_MILLIS);

        final VpaidWebView vpaidWebView = new VpaidWebView.Builder()
                .setWebViewClient(new VpaidWebViewClient())
                .setWebChromeClient(new WebChromeClient())
                .setTimeoutController(timeoutController)
                .build(context);

        final VpaidJavascriptInterface vpaidJavascriptInterface = new VpaidJavascriptInterface();

        // The player HTML can be null here when the raw template could not be read, and that null
        // is passed to the builder as is.
        final VpaidPlayer vpaidPlayer = new VpaidPlayer.Builder()
                .setVpaidPlayerHtml(
                        buildVpaidPlayerHtml(
                                context,
                                vastModel.mediaModel))
                .setVpaidWebView(vpaidWebView)
                .setStateValidator(new VpaidPlayerStateValidator())
                .setClickThroughUrl(getVpaidClickUrl(vastModel))
                .build();

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.avo_video_circular_progress_drawable));

        // Lifecycle callbacks need an Activity; for a context that does not resolve to one, null
        // is passed and the view is built without them.
        final Activity activity = ContextUtils.getActivity(context);
        final SimpleActivityCallbacks activityCallbacks =
                (activity != null) ? new SimpleActivityCallbacks(activity) : null;

        return new VpaidPlayerView.Builder()
                .setVpaidJavascriptInterface(vpaidJavascriptInterface)
                .setVastModel(vastModel)
                .setEventTracker(new VpaidEventTrackerWrapper(eventTracker))
                .setVpaidPlayer(vpaidPlayer)
                .setProgressBar(progressBar)
                .setLifecycleCallbacks(activityCallbacks)
                .build(context);
    }

    @Nullable
    private String buildVpaidPlayerHtml(@NonNull Context context,
                                        @NonNull VastMediaModel vastMediaModel) {
        final String vpaidPlayerFile;
        try {
            // String.replace substitutes every occurrence of each placeholder. The creative URL
            // comes from the model, and the UI and bridge scripts are always loaded from the app's
            // bundled assets.
            vpaidPlayerFile = ResUtils.readRaw(context, HTML_PLAYER_FILE)
                    .replace(VPAID_CREATIVE_URL_STRING, vastMediaModel.mediaUrl)
                    .replace(VPAID_UI_URL_STRING, "file:///android_asset/avo_vast_vpaid_ui.js")
                    .replace(VPAID_BRIDGE_URL_STRING, "file:///android_asset/avo_vast_vpaid_bridge.js");
        } catch (IOException | Resources.NotFoundException exception) {
            VASTLog.e("Unable to read VPAID player file", exception);
            return null;
        }

        return vpaidPlayerFile;
    }

    @Nullable
    private String getVpaidClickUrl(@NonNull VastModel vastModel) {
        // Order of preference: the media's video click-through first, then the companion's
        // click-through, otherwise null. For example, an empty video URL with a companion URL set
        // returns the companion URL.
        if (vastModel.mediaModel != null &&
                !TextUtils.isEmpty(vastModel.mediaModel.videoClickThroughUrl)) {
            return vastModel.mediaModel.videoClickThroughUrl;
        } else if (vastModel.companionAdModel != null &&
                !TextUtils.isEmpty(vastModel.companionAdModel.clickThroughUrl)) {
            return vastModel.companionAdModel.clickThroughUrl;
        }

        return null;
    }
}
