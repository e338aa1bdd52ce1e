/*
 * Receives VPAID ad events and query answers that page script calls through the WebView bridge,
 * and passes each one on to the native listeners registered for that kind of event. Each event
 * kind has its own concurrent set, created through newConcurrentSet, which also records the set in
 * listenersStock so that clear() can empty every set in one pass. Native code attaches and
 * detaches listeners with the add and remove methods. Each bridge callback logs through VASTLog
 * except two of the query answers, then loops over its set and passes its arguments through
 * unchanged. Several callbacks share one set: seven lifecycle events go to the ad state listeners,
 * five playback progress events go to the video playback listeners, and six query answers go to
 * the result listeners.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.listeners.VpaidAcceptInvitationListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdSizeChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidBridgeCallbackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidCallbackHandler;
import com.belbelix.sdk.vpaid.listeners.VpaidCallbackResultListener;
import com.belbelix.sdk.vpaid.listeners.VpaidClickListener;
import com.belbelix.sdk.vpaid.listeners.VpaidDurationChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidErrorListener;
import com.belbelix.sdk.vpaid.listeners.VpaidExpandChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener;
import com.belbelix.sdk.vpaid.listeners.VpaidImpressionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidInteractionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPauseListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPlayingListener;
import com.belbelix.sdk.vpaid.listeners.VpaidRemainingTimeChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidSkippableStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidUserMinimizeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVideoPlaybackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVolumeChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Javascript interface to native android layer
 */
@SuppressWarnings("WeakerAccess")
public class VpaidJavascriptInterface implements VpaidBridgeCallbackListener, VpaidCallbackHandler,
        VpaidCallbackResultListener, VpaidHandshakeResultListener {

    /**
     * Must stay declared above every set field. Field initializers run in source order and
     * newConcurrentSet appends to this list, so declaring it lower would leave it null when those
     * calls run during construction. It ends up holding the 19 sets below, in declaration order,
     * which fits its initial capacity of 20. Only construction writes to it; clear() only reads
     * it.
     */
    @NonNull
    private final List<Set<?>> listenersStock = new ArrayList<>(20);
    /**
     * Receives all six onGet...Result answers. No answer carries a request identifier, so every
     * listener here gets every answer of every kind.
     */
    @NonNull
    private final Set<VpaidCallbackResultListener> resultCallbackHandlers = newConcurrentSet();
    /**
     * Only onWrapperReady is dispatched to this set.
     */
    @NonNull
    private final Set<VpaidBridgeCallbackListener> bridgeCallbackListeners = newConcurrentSet();
    /**
     * Shared by seven callbacks: inited, linear change, loaded, skipped, started, stopped and user
     * close. A listener tells them apart only by which of its methods is called.
     */
    @NonNull
    private final Set<VpaidAdStateChangeListener> adStateChangeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidErrorListener> errorListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidClickListener> clickListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidExpandChangeListener> expandChangeListeners = newConcurrentSet();
    /**
     * Shared by the start, first quartile, midpoint, third quartile and complete callbacks.
     */
    @NonNull
    private final Set<VpaidVideoPlaybackListener> videoPlaybackListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidSkippableStateChangeListener> skippableStateChangeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidVolumeChangeListener> volumeChangeListeners = newConcurrentSet();
    /**
     * The only set that onAdUserAcceptInvitation reads.
     */
    @NonNull
    private final Set<VpaidAcceptInvitationListener> acceptInvintationListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidUserMinimizeListener> userMinimizeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidDurationChangeListener> durationChangeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidRemainingTimeChangeListener> remainingTimeChangeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidAdSizeChangeListener> adSizeChangeListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidPauseListener> pauseListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidPlayingListener> playingListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidImpressionListener> impressionListeners = newConcurrentSet();
    @NonNull
    private final Set<VpaidInteractionListener> interactionListeners = newConcurrentSet();
    /**
     * Receives the version string from onHandshakeVersionResult and nothing else.
     */
    @NonNull
    private final Set<VpaidHandshakeResultListener> handshakeResultListeners = newConcurrentSet();


    /**
     * The set is a view of a ConcurrentHashMap, so adding the same listener twice keeps one entry
     * and that listener is called once per event. Null elements are rejected with
     * NullPointerException. Iteration follows hash order, not registration order. Iterators are
     * weakly consistent, so a listener may add or remove listeners from inside a callback without
     * ConcurrentModificationException, and the loop already running may or may not see that
     * change.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private <T> Set<T> newConcurrentSet() {
        // An initial capacity of 0 makes the map allocate its table only when the first listener
        // is added, so sets that never get a listener stay small.
        final Set<T> concurrentSet =
                Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>(0));
        // Any new listener set must be created through this method. A set built any other way is
        // missing from listenersStock, and clear() would leave it untouched.
        listenersStock.add(concurrentSet);
        return concurrentSet;
    }

    public void addAcceptInvitationListener(@NonNull VpaidAcceptInvitationListener acceptInvitationListener) {
        acceptInvintationListeners.add(acceptInvitationListener);
    }

    public void addAdSizeChangeListener(@NonNull VpaidAdSizeChangeListener adSizeChangeListener) {
        adSizeChangeListeners.add(adSizeChangeListener);
    }

    public void addAdStateChangeListener(@NonNull VpaidAdStateChangeListener adStateChangeListener) {
        adStateChangeListeners.add(adStateChangeListener);
    }

    public void addBridgeCallbackListener(@NonNull VpaidBridgeCallbackListener bridgeCallbackListener) {
        bridgeCallbackListeners.add(bridgeCallbackListener);
    }

    /**
     * The field name differs from the listener type, but this is the set that all onGet...Result
     * callbacks loop over.
     */
    public void addCallbackResultListener(@NonNull VpaidCallbackResultListener callbackResultListener) {
        resultCallbackHandlers.add(callbackResultListener);
    }

    public void addClickListener(@NonNull VpaidClickListener clickListener) {
        clickListeners.add(clickListener);
    }

    public void addDurationChangeListener(@NonNull VpaidDurationChangeListener durationChangeListener) {
        durationChangeListeners.add(durationChangeListener);
    }

    public void addErrorListener(@NonNull VpaidErrorListener errorListener) {
        errorListeners.add(errorListener);
    }

    public void addExpandChangeListener(@NonNull VpaidExpandChangeListener expandChangeListener) {
        expandChangeListeners.add(expandChangeListener);
    }

    /**
     * Listeners registered here are the only receivers of the handshake version.
     */
    public void addHandshakeResultListener(@NonNull VpaidHandshakeResultListener handshakeResultListener) {
        handshakeResultListeners.add(handshakeResultListener);
    }

    public void addImpressionListener(@NonNull VpaidImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public void addInteractionListener(@NonNull VpaidInteractionListener listener) {
        interactionListeners.add(listener);
    }

    public void addPauseListener(@NonNull VpaidPauseListener pauseListener) {
        pauseListeners.add(pauseListener);
    }

    public void addPlayingListener(@NonNull VpaidPlayingListener playingListener) {
        playingListeners.add(playingListener);
    }

    public void addRemainingTimeChangeListener(@NonNull VpaidRemainingTimeChangeListener remainingTimeChangeListener) {
        remainingTimeChangeListeners.add(remainingTimeChangeListener);
    }

    public void addSkippableStateChangeListener(@NonNull VpaidSkippableStateChangeListener skippableStateChangeListener) {
        skippableStateChangeListeners.add(skippableStateChangeListener);
    }

    public void addUserMinimizeListener(@NonNull VpaidUserMinimizeListener userMinimizeListener) {
        userMinimizeListeners.add(userMinimizeListener);
    }

    public void addVideoPlaybackListener(@NonNull VpaidVideoPlaybackListener videoPlaybackListener) {
        videoPlaybackListeners.add(videoPlaybackListener);
    }

    public void addVolumeChangeListener(@NonNull VpaidVolumeChangeListener volumeChangeListener) {
        volumeChangeListeners.add(volumeChangeListener);
    }


    /**
     * Empties every set recorded in listenersStock but keeps the sets themselves, so the object
     * can be reused by adding listeners again. A bridge callback running at the same moment may
     * still reach listeners that have not yet been removed, because its iteration is weakly
     * consistent.
     */
    public void clear() {
        for (Set<?> listeners : listenersStock) {
            listeners.clear();
        }
    }


    /**
     * Called from page script with five values, which go unchanged to each click listener. The log
     * line shows only url, id and playerHandles. If a listener throws, the loop stops, later
     * listeners in the set miss this click, and the exception returns to the bridge call.
     */
    @Override
    @JavascriptInterface
    public void onAdClickThrough(@NonNull String url, @NonNull String id, boolean playerHandles, long positionMillis, long durationMillis){
        VASTLog.d( "VPAID Interface: onAdClickThrough(url: " + url+ ", id:" + id+
                ", playerHandles: " + playerHandles);

        for (VpaidClickListener clickListener : clickListeners) {
            clickListener.onAdClickThrough(url, id, playerHandles, positionMillis, durationMillis);
        }
    }

    /**
     * The duration value is not checked or converted; a zero or negative value reaches the
     * listeners as is.
     */
    @Override
    @JavascriptInterface
    public void onAdDurationChange(long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdDurationChange");
        for (VpaidDurationChangeListener durationChangeListener : durationChangeListeners) {
            durationChangeListener.onAdDurationChange(durationMillis);
        }
    }

    /**
     * The error may be null. It is passed as is to every error listener, and the log line then
     * ends in the text null.
     */
    @Override
    @JavascriptInterface
    public void onAdError(@Nullable String error) {
        VASTLog.d( "VPAID Interface: onAdError" + error);
        for (VpaidErrorListener errorListener : errorListeners) {
            errorListener.onAdError(error);
        }
    }

    @Override
    @JavascriptInterface
    public void onAdExpandedChange(boolean adExpanded) {
        VASTLog.d( "VPAID Interface: onAdExpandedChange");
        for (VpaidExpandChangeListener expandChangeListener : expandChangeListeners) {
            expandChangeListener.onAdExpandedChange(adExpanded);
        }
    }

    /**
     * Forwards position and duration to every impression listener. Nothing here prevents the same
     * impression from being delivered more than once if script calls it repeatedly.
     */
    @Override
    @JavascriptInterface
    public void onAdImpression(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdImpression");
        for(VpaidImpressionListener impressionListener: impressionListeners){
            impressionListener.onAdImpression(positionMillis, durationMillis);
        }
    }

    /**
     * First of the seven lifecycle callbacks that share adStateChangeListeners. Each one calls the
     * matching method on every listener in that set.
     */
    @Override
    @JavascriptInterface
    public void onAdInited() {
        VASTLog.d( "VPAID Interface: onAdInited");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdInited();
        }
    }

    /**
     * The id is nullable and forwarded unchanged. The log shows null when it is missing.
     */
    @Override
    @JavascriptInterface
    public void onAdInteraction(@Nullable String ad_id) {
        VASTLog.d( "VPAID Interface: onAdInteraction(id: " + ad_id + ")");
        for (VpaidInteractionListener interactionListener : interactionListeners) {
            interactionListener.onAdInteraction(ad_id);
        }
    }

    /**
     * Passes the linear flag to the shared ad state set rather than to a set of its own.
     */
    @Override
    @JavascriptInterface
    public void onAdLinearChange(boolean adLinear) {
        VASTLog.d( "VPAID Interface: onAdLinearChange");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdLinearChange(adLinear);
        }
    }

    /**
     * Goes to the same ad state listeners as inited and started. Any order between these events
     * comes only from the script, not from this class.
     */
    @Override
    @JavascriptInterface
    public void onAdLoaded() {
        VASTLog.d( "VPAID Interface: onAdLoaded");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdLoaded();
        }
    }


    /**
     * Not an override of any listener interface and linked to no set. Script can call it only
     * because of the annotation, and all it does is write the message to VASTLog.
     */
    @JavascriptInterface
    public void onAdLog(@Nullable String message) {
        VASTLog.d("VPAID Interface: onAdLog " + message);
    }

    /**
     * Pause listeners have their own set, separate from the ad state listeners.
     */
    @Override
    @JavascriptInterface
    public void onAdPaused(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdPaused");
        for(VpaidPauseListener pauseListener: pauseListeners){
            pauseListener.onAdPaused(positionMillis, durationMillis);
        }
    }

    /**
     * Playing listeners have their own set. The position and duration values pass through
     * unchanged.
     */
    @Override
    @JavascriptInterface
    public void onAdPlaying(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdPlaying");
        for(VpaidPlayingListener playingListener: playingListeners){
            playingListener.onAdPlaying(positionMillis, durationMillis);
        }
    }

    /**
     * The argument is named positionMillis but is forwarded as the remaining-time value, with no
     * conversion in this class.
     */
    @Override
    @JavascriptInterface
    public void onAdRemainingTimeChange(long positionMillis) {
        VASTLog.d( "VPAID Interface: onAdRemainingTimeChange");
        for (VpaidRemainingTimeChangeListener remainingTimeChangeListener: remainingTimeChangeListeners){
            remainingTimeChangeListener.onAdRemainingTimeChange(positionMillis);
        }
    }

    /**
     * The width and height ints reach the listeners without any range check, so zero or negative
     * sizes are passed on as given.
     */
    @Override
    @JavascriptInterface
    public void onAdSizeChange(int width, int height) {
        VASTLog.d( "VPAID Interface: onAdSizeChange");
        for (VpaidAdSizeChangeListener adSizeChangeListener: adSizeChangeListeners)   {
            adSizeChangeListener.onAdSizeChange(width, height);
        }
    }

    /**
     * The skippable flag is forwarded as given. No earlier state is kept here to filter out
     * repeats.
     */
    @Override
    @JavascriptInterface
    public void onAdSkippableStateChange(boolean skipable) {
        VASTLog.d( "VPAID Interface: onAdSkippableStateChange");
        for (VpaidSkippableStateChangeListener skippableStateChangeListener : skippableStateChangeListeners) {
            skippableStateChangeListener.onAdSkippableStateChange(skipable);
        }
    }

    /**
     * Delivered to the shared ad state listeners, together with the position and duration at the
     * time of the skip.
     */
    @Override
    @JavascriptInterface
    public void onAdSkipped(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdSkipped");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdSkipped(positionMillis, durationMillis);
        }
    }

    /**
     * Forwards the script's position and duration to every ad state listener.
     */
    @Override
    @JavascriptInterface
    public void onAdStarted(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdStarted");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdStarted(positionMillis, durationMillis);
        }
    }

    /**
     * Delivered to the ad state listeners. Listeners are not removed here, so they stay registered
     * until remove or clear is called.
     */
    @Override
    @JavascriptInterface
    public void onAdStopped(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdStopped");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdStopped(positionMillis, durationMillis);
        }
    }

    /**
     * Loops over the set spelled acceptInvintationListeners, which is the set filled by
     * addAcceptInvitationListener.
     */
    @Override
    @JavascriptInterface
    public void onAdUserAcceptInvitation(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdUserAcceptInvitation");
        for (VpaidAcceptInvitationListener acceptInvintationListener: acceptInvintationListeners){
            acceptInvintationListener.onAdUserAcceptInvitation(positionMillis, durationMillis);
        }
    }

    /**
     * Goes to the ad state listeners, not to the user minimize set.
     */
    @Override
    @JavascriptInterface
    public void onAdUserClose(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdUserClose");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdUserClose(positionMillis, durationMillis);
        }
    }

    /**
     * Forwards to the user minimize set only.
     */
    @Override
    @JavascriptInterface
    public void onAdUserMinimize(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdUserMinimize");
        for (VpaidUserMinimizeListener userMinimizeListener: userMinimizeListeners){
            userMinimizeListener.onAdUserMinimize(positionMillis, durationMillis);
        }
    }

    /**
     * The five playback progress callbacks from here down to onAdVideoThirdQuartile all loop over
     * videoPlaybackListeners. This class enforces no order among them, so a midpoint that arrives
     * before start is forwarded as is.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoComplete(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVideoComplete");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoComplete(positionMillis, durationMillis);
        }
    }

    /**
     * Forwards the position and duration unchanged. No quartile boundary is computed here.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoFirstQuartile(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVideoFirstQuartile");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoFirstQuartile(positionMillis, durationMillis);
        }
    }

    /**
     * The position and duration come from the script as they are. This method does not check
     * whether the position is actually half of the duration.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoMidpoint(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVideoMidpoint");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoMidpoint(positionMillis, durationMillis);
        }
    }

    /**
     * Start goes to the same playback set as the quartile callbacks.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoStart(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVideoStart");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoStart(positionMillis, durationMillis);
        }
    }

    /**
     * The third quartile is forwarded like the other progress events, with no state kept between
     * calls.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoThirdQuartile(long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVideoThirdQuartile");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoThirdQuartile(positionMillis, durationMillis);
        }
    }

    /**
     * The volume float is not clamped or validated. For example, a script value of 1.5 reaches the
     * listeners as 1.5. The log text says onAdVolumeChanged, which differs from the method name.
     */
    @Override
    @JavascriptInterface
    public void onAdVolumeChange(float volume, long positionMillis, long durationMillis) {
        VASTLog.d( "VPAID Interface: onAdVolumeChanged");
        for (VpaidVolumeChangeListener volumeChangeListener : volumeChangeListeners) {
            volumeChangeListener.onAdVolumeChange(volume, positionMillis, durationMillis);
        }
    }

    /**
     * The first of the query answers. Each answer fans out to every result listener, whichever
     * listener started the query.
     */
    @Override
    @JavascriptInterface
    public void onGetAdDurationResult(long result) {
        VASTLog.d("VPAID Interface: onGetAdDurationResult: " + result);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdDurationResult(result);
        }
    }

    /**
     * The expanded flag is logged and then delivered to every result listener.
     */
    @Override
    @JavascriptInterface
    public void onGetAdExpandedResult(boolean result) {
        VASTLog.d("VPAID Interface: onGetAdExpandedResult: " + result);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdExpandedResult(result);
        }
    }

    /**
     * Unlike its neighbours, this answer is passed to the result listeners without a log line.
     */
    @Override
    @JavascriptInterface
    public void onGetAdLinearResult(boolean linear) {
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdLinearResult(linear);
        }
    }

    /**
     * Forwards the remaining time value unchanged to every result listener after logging it.
     */
    @Override
    @JavascriptInterface
    public void onGetAdRemainingTimeResult(long result) {
        VASTLog.d("VPAID Interface: onGetAdRemainingTimeResult: " + result);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdRemainingTimeResult(result);
        }
    }

    /**
     * The skippable answer is logged and then sent to every result listener.
     */
    @Override
    @JavascriptInterface
    public void onGetAdSkippableStateResult(boolean result) {
        VASTLog.d("VPAID Interface: onGetAdSkippableStateResult: " + result);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdSkippableStateResult(result);
        }
    }

    /**
     * Like the linear answer, the volume answer produces no log line before it is dispatched.
     */
    @Override
    @JavascriptInterface
    public void onGetAdVolumeResult(float result) {
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdVolumeResult(result);
        }
    }

    /**
     * The version may be null. It is logged inside parentheses and forwarded unchanged to every
     * handshake listener.
     */
    @Override
    @JavascriptInterface
    public void onHandshakeVersionResult(@Nullable String version) {
        VASTLog.d( "VPAID Interface: handshakeVersion(" + version + ")");
        for (VpaidHandshakeResultListener handshakeResultListener : handshakeResultListeners) {
            handshakeResultListener.onHandshakeVersionResult(version);
        }
    }


    /**
     * The only callback that reaches bridgeCallbackListeners. Listeners registered after this call
     * has run do not receive it again.
     */
    @Override
    @JavascriptInterface
    public void onWrapperReady() {
        VASTLog.d( "VPAID Interface: onWrapperReady");
        for (VpaidBridgeCallbackListener bridgeCallbackListener : bridgeCallbackListeners) {
            bridgeCallbackListener.onWrapperReady();
        }
    }

    /**
     * The remove methods take a listener out of one set each. Removing a listener that is not
     * registered does nothing. Removing one during a dispatch stops it from getting later events,
     * and the loop already running may or may not still call it.
     */
    public void removeAcceptInvitationListener(@NonNull VpaidAcceptInvitationListener acceptInvitationListener) {
        acceptInvintationListeners.remove(acceptInvitationListener);
    }

    public void removeAdSizeChangeListener(@NonNull VpaidAdSizeChangeListener adSizeChangeListener) {
        adSizeChangeListeners.remove(adSizeChangeListener);
    }

    public void removeAdStateChangeListener(@NonNull VpaidAdStateChangeListener adStateChangeListener) {
        adStateChangeListeners.remove(adStateChangeListener);
    }

    public void removeBridgeCallbackListener(@NonNull VpaidBridgeCallbackListener bridgeCallbackListener) {
        bridgeCallbackListeners.remove(bridgeCallbackListener);
    }

    /**
     * Removes from resultCallbackHandlers, the set that all query answers are delivered to.
     */
    public void removeCallbackResultListener(@NonNull VpaidCallbackResultListener callbackResultListener) {
        resultCallbackHandlers.remove(callbackResultListener);
    }

    public void removeClickListener(@NonNull VpaidClickListener clickListener) {
        clickListeners.remove(clickListener);
    }

    public void removeDurationChangeListener(@NonNull VpaidDurationChangeListener durationChangeListener) {
        durationChangeListeners.remove(durationChangeListener);
    }

    public void removeErrorListener(@NonNull VpaidErrorListener errorListener) {
        errorListeners.remove(errorListener);
    }

    public void removeExpandChangeListener(@NonNull VpaidExpandChangeListener expandChangeListener) {
        expandChangeListeners.remove(expandChangeListener);
    }

    public void removeHandshakeResultListener(@NonNull VpaidHandshakeResultListener handshakeResultListener) {
        handshakeResultListeners.remove(handshakeResultListener);
    }

    public void removeImpressionListener(@NonNull VpaidImpressionListener listener) {
        impressionListeners.remove(listener);
    }

    public void removeInteractionListener(@NonNull VpaidInteractionListener listener) {
        interactionListeners.remove(listener);
    }

    public void removePauseListener(@NonNull VpaidPauseListener pauseListener) {
        pauseListeners.remove(pauseListener);
    }

    public void removePlayingListener(@NonNull VpaidPlayingListener playingListener) {
        playingListeners.remove(playingListener);
    }

    public void removeRemainingTimeChangeListener(@NonNull VpaidRemainingTimeChangeListener remainingTimeChangeListener) {
        remainingTimeChangeListeners.remove(remainingTimeChangeListener);
    }

    public void removeSkippableStateChangeListener(@NonNull VpaidSkippableStateChangeListener skippableStateChangeListener) {
        skippableStateChangeListeners.remove(skippableStateChangeListener);
    }

    public void removeUserMinimizeListener(@NonNull VpaidUserMinimizeListener userMinimizeListener) {
        userMinimizeListeners.remove(userMinimizeListener);
    }

    public void removeVideoPlaybackListener(@NonNull VpaidVideoPlaybackListener videoPlaybackListener) {
        videoPlaybackListeners.remove(videoPlaybackListener);
    }

    public void removeVolumeChangeListener(@NonNull VpaidVolumeChangeListener volumeChangeListener) {
        volumeChangeListeners.remove(volumeChangeListener);
    }
}
