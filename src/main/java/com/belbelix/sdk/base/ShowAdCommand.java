package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;

import org.json.JSONObject;

/**
 * Show the creative in the command: "html" (MRAID, banner and interstitial), "vast" (VAST XML,
 * video) or "nativeData" (native ads), with the "callbacks" to request on impression and click.
 */
public class ShowAdCommand extends MediationCommand {

    static final String TYPE = "SHOW_AD";

    @Nullable
    private final String html;
    @Nullable
    private final String vast;
    /**
     * Kept as JSON; the native formats read it into their model.
     */
    @Nullable
    private final JSONObject nativeData;
    @NonNull
    private final Callbacks callbacks;

    ShowAdCommand(@NonNull JSONObject json) {
        super(json);
        html = json.optString("html", null);
        vast = json.optString("vast", null);
        nativeData = json.optJSONObject("nativeData");
        callbacks = new Callbacks.Builder(json.optJSONObject("callbacks")).build();
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public String getVast() {
        return vast;
    }

    /**
     * @return the native ad read from "nativeData", or null without one.
     */
    @Nullable
    public NativeAdData getNativeData() {
        return nativeData == null ? null : new NativeAdData.Builder(nativeData).build();
    }

    @NonNull
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @NonNull
    @Override
    public <T> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> factory)
            throws InvalidConfigurationException {
        return factory.build(this);
    }
}
