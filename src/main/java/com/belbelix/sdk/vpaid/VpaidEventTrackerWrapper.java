/*
 * Adapts VPAID ad callbacks into calls on a VAST event tracker. subscribe registers one instance
 * with a JavaScript interface in each of its ten listener roles. From then on, each supported
 * event forwards the current progress and duration in milliseconds to the matching tracker method.
 * Volume changes become mute or unmute, errors become a fixed error code, and loaded, inited,
 * stopped and linear-change events are accepted but not tracked.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.listeners.VpaidAcceptInvitationListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidClickListener;
import com.belbelix.sdk.vpaid.listeners.VpaidErrorListener;
import com.belbelix.sdk.vpaid.listeners.VpaidImpressionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPauseListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPlayingListener;
import com.belbelix.sdk.vpaid.listeners.VpaidUserMinimizeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVideoPlaybackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVolumeChangeListener;

public class VpaidEventTrackerWrapper implements
        VpaidAcceptInvitationListener,
        VpaidAdStateChangeListener,
        VpaidClickListener,
        VpaidErrorListener,
        VpaidImpressionListener,
        VpaidPauseListener,
        VpaidPlayingListener,
        VpaidUserMinimizeListener,
        VpaidVideoPlaybackListener,
        VpaidVolumeChangeListener {

    /**
     * Every tracked event goes to this tracker, which is supplied once through the constructor.
     */
    @NonNull
    private final EventTracker eventTracker;

    public VpaidEventTrackerWrapper(@NonNull EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Only the timing reaches the tracker; the URL, id and playerHandles flag are dropped.
     */
    @Override
    public void onAdClickThrough(@NonNull String url,
                                 @NonNull String id,
                                 boolean playerHandles,
                                 long progressMillis,
                                 long durationMillis) {
        eventTracker.click(progressMillis, durationMillis);
    }

    @Override
    public void onAdError(@Nullable String message) {
        // The message only goes to the debug log. The tracker always receives code 901, whatever
        // the message says.
        VASTLog.d("VPAID Error with message: " + message);
        eventTracker.error(901);
    }

    @Override
    public void onAdImpression(long progressMillis, long durationMillis) {
        eventTracker.impression(progressMillis, durationMillis);
    }

    @Override
    public void onAdPaused(long progressMillis, long durationMillis) {
        eventTracker.pause(progressMillis, durationMillis);
    }

    @Override
    public void onAdPlaying(long progressMillis, long durationMillis) {
        // A playing event is reported as a resume, pairing with pause above.
        eventTracker.resume(progressMillis, durationMillis);
    }

    @Override
    public void onAdVolumeChange(float volume, long progressMillis, long durationMillis) {
        // Zero or negative volume counts as mute. For example, 0.0 calls mute, and 0.5 calls
        // unmute. Each change is forwarded, so repeated non-zero changes call unmute each time.
        if (volume <= 0f) {
            eventTracker.mute(progressMillis, durationMillis);
        } else {
            eventTracker.unmute(progressMillis, durationMillis);
        }
    }

    @Override
    public void onAdVideoStart(long progressMillis, long durationMillis) {
        eventTracker.start(progressMillis, durationMillis);
    }

    @Override
    public void onAdUserAcceptInvitation(long progressMillis, long durationMillis) {
        eventTracker.acceptInvitation(progressMillis, durationMillis);
    }

    @Override
    public void onAdUserMinimize(long progressMillis, long durationMillis) {
        // A user minimize is reported to the tracker as a collapse.
        eventTracker.collapse(progressMillis, durationMillis);
    }

    @Override
    public void onAdSkipped(long progressMillis, long durationMillis) {
        eventTracker.skip(progressMillis, durationMillis);
    }

    @Override
    public void onAdStarted(long progressMillis, long durationMillis) {
        // The ad-started event maps to creativeView, while onAdVideoStart maps to start.
        eventTracker.creativeView(progressMillis, durationMillis);
    }

    @Override
    public void onAdVideoFirstQuartile(long progressMillis, long durationMillis) {
        eventTracker.firstQuartile(progressMillis, durationMillis);
    }

    @Override
    public void onAdVideoMidpoint(long progressMillis, long durationMillis) {
        eventTracker.midPoint(progressMillis, durationMillis);
    }

    @Override
    public void onAdVideoThirdQuartile(long progressMillis, long durationMillis) {
        eventTracker.thirdQuartile(progressMillis, durationMillis);
    }

    @Override
    public void onAdVideoComplete(long progressMillis, long durationMillis) {
        eventTracker.complete(progressMillis, durationMillis);
    }

    @Override
    public void onAdUserClose(long progressMillis, long durationMillis) {
        eventTracker.close(progressMillis, durationMillis);
    }

    /**
     * Required by the listener interfaces but not tracked; the same holds for the three callbacks
     * below.
     */
    @Override
    public void onAdLinearChange(boolean isLinear) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdStopped(long progressMillis, long durationMillis) {

    }

    @Override
    public void onAdInited() {

    }

    /**
     * Registers this instance once per listener type. Without this call, no callback from the
     * interface reaches the tracker.
     */
    public void subscribe(@NonNull VpaidJavascriptInterface javascriptInterface) {
        javascriptInterface.addAdStateChangeListener(this);
        javascriptInterface.addVideoPlaybackListener(this);
        javascriptInterface.addClickListener(this);
        javascriptInterface.addAcceptInvitationListener(this);
        javascriptInterface.addUserMinimizeListener(this);
        javascriptInterface.addImpressionListener(this);
        javascriptInterface.addVolumeChangeListener(this);
        javascriptInterface.addPauseListener(this);
        javascriptInterface.addPlayingListener(this);
        javascriptInterface.addErrorListener(this);
    }
}
