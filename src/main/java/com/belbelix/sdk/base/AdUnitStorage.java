package com.belbelix.sdk.base;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.StreamAdPositioning;
import com.belbelix.sdk.network.parsers.HandshakeResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the ad server told about one ad unit of one format: the handshake key until its TTL, the ad
 * endpoint and the handshake's settings, which stay in force until the next handshake brings new
 * ones. It also keeps the cooldown and do-not-disturb time in which no ad is loaded.
 */
public class AdUnitStorage {

    @NonNull
    private static final Map<String, AdUnitStorage> INSTANCES = new HashMap<>();

    @NonNull
    private static final ImpressionOptions DEFAULT_IMPRESSION_OPTIONS =
            new ImpressionOptions.Builder(new JSONObject()).build();

    @NonNull
    private final AdType adType;
    @Nullable
    private Handshake handshake;
    @Nullable
    private String endpoint;
    @Nullable
    private HandshakeResponse.Settings settings;
    @Nullable
    private DynamicLayoutTemplate dynamicLayoutTemplate;
    /**
     * SystemClock.elapsedRealtime() until which no ad is loaded.
     */
    private long coolDownUntilMillis;

    private AdUnitStorage(@NonNull AdType adType) {
        this.adType = adType;
    }

    @NonNull
    public static synchronized AdUnitStorage getInstance(@NonNull String adUnitId, @NonNull AdType adType) {
        // Keyed by type and ad unit, so one ad unit id used by two formats gets two separate
        // storages.
        final String key = adType.name() + ":" + adUnitId;
        AdUnitStorage storage = INSTANCES.get(key);
        if (storage == null) {
            storage = new AdUnitStorage(adType);
            INSTANCES.put(key, storage);
        }
        return storage;
    }

    // ################################ HANDSHAKE ################################

    public synchronized boolean isHandshakeValid() {
        // A handshake alone is not enough: the endpoint from an OK answer must also be non-empty.
        return handshake != null && !handshake.isExpired() && !TextUtils.isEmpty(endpoint);
    }

    /**
     * Keeps a handshake answer: its handshake and endpoint when OK, its settings whatever the
     * status. The REMOTE_LOGGER settings go to the Logger.
     */
    public synchronized void setHandshakeResponse(@NonNull HandshakeResponse response) {
        // A handshake is taken whatever the status; a null one leaves the current handshake in
        // place.
        setHandshake(response.getHandshake());
        if (response.getStatus() == ResponseStatus.OK) {
            // A non-OK answer keeps the endpoint of the last OK one.
            endpoint = response.getEndpoint();
        }
        // Settings are replaced as a whole, not merged; an answer without settings keeps the old
        // ones.
        if (response.settings != null) {
            settings = response.settings;
            Logger.setRemoteLoggerSettings(response.getRemoteLoggerSettings());
        }
    }

    /**
     * Any answer may bring a new handshake; null keeps the current one.
     */
    public synchronized void setHandshake(@Nullable Handshake handshake) {
        if (handshake != null) {
            this.handshake = handshake;
        }
    }

    /**
     * Makes the next call start with a new handshake.
     */
    public synchronized void clearHandshake() {
        if (handshake != null) {
            // Only the key is cleared; the Handshake object stays, so a new one can replace it
            // through setHandshake.
            handshake.clearKey();
        }
    }

    @Nullable
    public synchronized String getHandshakeKey() {
        return handshake == null ? null : handshake.getKey();
    }

    @Nullable
    public synchronized String getEndpoint() {
        return endpoint;
    }

    // ################################ SETTINGS ################################

    @NonNull
    public synchronized ImpressionOptions getImpressionOptions() {
        // Without server settings the defaults come from an empty JSON object, and the result is
        // never null.
        return settings != null && settings.impressionOptions != null
                ? settings.impressionOptions : DEFAULT_IMPRESSION_OPTIONS;
    }

    @Nullable
    public synchronized StreamAdPositioning getStreamAdPositioning() {
        return settings == null ? null : settings.streamAdPositioning;
    }

    @Nullable
    public synchronized InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return settings == null ? null : settings.inFeedAdPoolSettings;
    }

    /**
     * @return the handshake's TEMPLATE url, where the ad unit's native layout is.
     */
    @Nullable
    public synchronized String getDynamicLayoutTemplateUrl() {
        return settings == null ? null : settings.dynamicLayoutTemplateUrl;
    }

    @Nullable
    public synchronized DynamicLayoutTemplate getDynamicLayoutTemplate() {
        return dynamicLayoutTemplate;
    }

    public synchronized void setDynamicLayoutTemplate(@Nullable DynamicLayoutTemplate dynamicLayoutTemplate) {
        this.dynamicLayoutTemplate = dynamicLayoutTemplate;
    }

    /**
     * @param loadedElapsedMillis SystemClock.elapsedRealtime() when the ad was loaded.
     * @return whether the ad is older than AD_POOL's ttl, or than the format's TTL without one.
     */
    public synchronized boolean isTtlExpired(long loadedElapsedMillis) {
        final Long ttlMillis = settings != null && settings.adPoolSettings != null
                ? settings.adPoolSettings.adUnitTtlMillis : null;
        // The comparison is strict: loaded at 1000 with a 60000 ttl, the ad expires only once the
        // clock passes 61000. elapsedRealtime keeps counting through sleep and ignores wall-clock
        // changes.
        return SystemClock.elapsedRealtime() - loadedElapsedMillis > (ttlMillis != null ? ttlMillis : adType.ttlMillis());
    }

    // ################################ LOAD GATE ################################

    /**
     * @return false while do-not-disturb is on or a cooldown runs.
     */
    public synchronized boolean isLoadAllowed() {
        if (settings != null && settings.doNotDisturb != null && settings.doNotDisturb.isActive()) {
            return false;
        }
        // coolDownUntilMillis starts at 0, so loads are allowed until the first cooldown.
        return SystemClock.elapsedRealtime() >= coolDownUntilMillis;
    }

    /**
     * Package-private; BaseAd calls these on impressions, clicks and answers. A missing setting
     * means no cooldown.
     */
    synchronized void coolDownAfterImpression() {
        coolDown(settings == null || settings.coolDown == null ? null : settings.coolDown.impressionMillis);
    }

    synchronized void coolDownAfterClick() {
        coolDown(settings == null || settings.coolDown == null ? null : settings.coolDown.clickMillis);
    }

    synchronized void coolDownAfterResponse(@NonNull ResponseStatus status) {
        final HandshakeResponse.Settings.CoolDown coolDown = settings == null ? null : settings.coolDown;
        // An OK answer adds no cooldown, and neither does any status without a COOLDOWN setting.
        if (coolDown != null && status == ResponseStatus.EMPTY) {
            coolDown(coolDown.responseEmptyMillis);
        } else if (coolDown != null && status == ResponseStatus.ERROR) {
            coolDown(coolDown.responseErrorMillis);
        }
    }

    private void coolDown(@Nullable Long millis) {
        if (millis != null) {
            // The later end always wins: with 50000 pending, a 5000 cooldown at 10000 ends at
            // 15000 and leaves 50000 in place.
            coolDownUntilMillis = Math.max(coolDownUntilMillis, SystemClock.elapsedRealtime() + millis);
        }
    }
}
