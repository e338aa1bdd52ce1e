/*
 * Turns a handshake response body into a HandshakeResponse that carries an endpoint and an
 * optional bundle of settings. HandshakeResponse.Builder lets the base builder parse and validate
 * status, message and handshake first. It then reads the endpoint string and, when a settings
 * object is present, a Settings.Builder that creates one sub-builder per recognised section.
 * build() runs the base status rules and then create(), which keeps the endpoint only for an OK
 * status but builds the settings for every status. A settings section missing from the JSON comes
 * out as null.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.base.AdPoolSettings;
import com.belbelix.sdk.base.DoNotDisturb;
import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.base.RemoteLoggerSettings;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.StreamAdPositioning;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class HandshakeResponse extends BaseResponse {

    @Nullable
    private final String endpoint;
    @Nullable
    public final Settings settings;

    @VisibleForTesting
    HandshakeResponse(@NonNull ResponseStatus status,
                      @Nullable String message,
                      @Nullable Handshake handshake,
                      @Nullable String endpoint,
                      @Nullable Settings settings) {
        super(status, message, handshake);
        this.endpoint = endpoint;
        this.settings = settings;
    }

    /**
     * Each settings getter returns null both when the response had no settings object and when
     * that one section was missing.
     */
    @Nullable
    public AdPoolSettings getAdPoolSettings() {
        return settings == null ? null : settings.adPoolSettings;
    }

    @Nullable
    public DoNotDisturb getDoNotDisturb() {
        return settings == null ? null : settings.doNotDisturb;
    }

    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return settings == null ? null : settings.inFeedAdPoolSettings;
    }

    @Nullable
    public RemoteLoggerSettings getRemoteLoggerSettings() {
        return settings == null ? null : settings.remoteLoggerSettings;
    }

    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        return settings == null ? null : settings.streamAdPositioning;
    }

    public static class Builder extends BaseResponse.Builder<HandshakeResponse> {

        @Nullable
        private String endpoint;

        @Nullable
        private Settings.Builder settings;

        /**
         * Runs after the base constructor has parsed and validated the body, so json is already
         * set here.
         */
        public Builder(@NonNull String body) throws ResponseParsingException {
            super(body);
            // optString without a fallback gives an empty string, not null, for a missing key. A
            // missing endpoint therefore reaches create as an empty string.
            endpoint = json.optString(JsonKeys.ENDPOINT);
            // Settings are optional; a value under the settings key that isn't a JSON object is
            // ignored, just like a missing one.
            if (json.optJSONObject(JsonKeys.SETTINGS) != null) {
                settings = new Settings.Builder(json.optJSONObject(JsonKeys.SETTINGS));
            }
        }

        @NonNull
        @Override
        protected HandshakeResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
            // Only an OK response keeps its endpoint. EMPTY and ERROR responses get a null
            // endpoint, but settings are still built for them.
            if (status != ResponseStatus.OK) {
                endpoint = null;
            }
            return new HandshakeResponse(status, message, handshake, endpoint, settings != null ? settings.build() : null);
        }

    }

    /**
     * Holds the parsed settings sections. Each field is null when its section was absent from the
     * settings object or wasn't a JSON object.
     */
    public static class Settings {

        @Nullable
        public final DoNotDisturb doNotDisturb;
        @Nullable
        public final StreamAdPositioning streamAdPositioning;
        @Nullable
        public final AdPoolSettings adPoolSettings;
        @Nullable
        public final InFeedAdPoolSettings inFeedAdPoolSettings;
        @Nullable
        public final CoolDown coolDown;
        @Nullable
        final RemoteLoggerSettings remoteLoggerSettings;
        @Nullable
        public final String dynamicLayoutTemplateUrl;
        @Nullable
        public final ImpressionOptions impressionOptions;

        /**
         * Parameter order differs from field order: impression options come before the template
         * URL. Callers must match positions, as Settings.Builder.build does.
         */
        Settings(@Nullable DoNotDisturb doNotDisturb,
                 @Nullable StreamAdPositioning streamAdPositioning,
                 @Nullable AdPoolSettings adPoolSettings,
                 @Nullable InFeedAdPoolSettings inFeedAdPoolSettings,
                 @Nullable CoolDown coolDown,
                 @Nullable RemoteLoggerSettings remoteLoggerSettings,
                 @Nullable ImpressionOptions impressionOptions,
                 @Nullable String dynamicLayoutTemplateUrl) {
            this.doNotDisturb = doNotDisturb;
            this.streamAdPositioning = streamAdPositioning;
            this.adPoolSettings = adPoolSettings;
            this.inFeedAdPoolSettings = inFeedAdPoolSettings;
            this.coolDown = coolDown;
            this.remoteLoggerSettings = remoteLoggerSettings;
            this.dynamicLayoutTemplateUrl = dynamicLayoutTemplateUrl;
            this.impressionOptions = impressionOptions;
        }

        /**
         * Each field holds a sub-builder only when its key mapped to a JSON object; the comment
         * beside each field names the key it reads.
         */
        private static final class Builder {

            @Nullable /* settings.REMOTE_LOGGER */
            private RemoteLoggerSettings.Builder remoteLoggerSettings;
            @Nullable /* settings.DO_NOT_DISTURB */
            private DoNotDisturb.Builder doNotDisturb;
            @Nullable /* settings.IN_FEED */
            private StreamAdPositioning.Builder streamAdPositioning;
            @Nullable /* settings.AD_POOL */
            private AdPoolSettings.Builder adPoolSettings;
            @Nullable /* settings.AD_POOL_IN_FEED */
            private InFeedAdPoolSettings.Builder adPoolInFeedSettings;
            @Nullable /* settings.COOLDOWN */
            private CoolDown.Builder coolDown;
            @Nullable /* settings.TEMPLATE */
            private Template.Builder template;
            @Nullable /* settings.IMPRESSION_CHECKING */
            private ImpressionOptions.Builder impressionOptions;

            /**
             * Every section is read on its own, so a section whose value isn't a JSON object is
             * skipped and leaves only its own field null.
             */
            private Builder(@NonNull JSONObject json) {
                if (json.optJSONObject(JsonKeys.REMOTE_LOGGER) != null) {
                    remoteLoggerSettings = new RemoteLoggerSettings.Builder(json.optJSONObject(JsonKeys.REMOTE_LOGGER));
                }
                if (json.optJSONObject(JsonKeys.DO_NOT_DISTURB) != null) {
                    doNotDisturb = new DoNotDisturb.Builder(json.optJSONObject(JsonKeys.DO_NOT_DISTURB));
                } else if (json.has(JsonKeys.DO_NOT_DISTURB)) {
                    doNotDisturb = new DoNotDisturb.Builder().setForeverMode(true);
                }
                if (json.optJSONObject(JsonKeys.IN_FEED) != null) {
                    streamAdPositioning = new StreamAdPositioning.Builder(json.optJSONObject(JsonKeys.IN_FEED));
                }
                if (json.optJSONObject(JsonKeys.AD_POOL) != null) {
                    adPoolSettings = new AdPoolSettings.Builder(json.optJSONObject(JsonKeys.AD_POOL));
                }
                if (json.optJSONObject(JsonKeys.AD_POOL_IN_FEED) != null) {
                    adPoolInFeedSettings = new InFeedAdPoolSettings.Builder(json.optJSONObject(JsonKeys.AD_POOL_IN_FEED));
                }
                if (json.optJSONObject(JsonKeys.COOLDOWN) != null) {
                    coolDown = new CoolDown.Builder(json.optJSONObject(JsonKeys.COOLDOWN));
                }
                if (json.optJSONObject(JsonKeys.TEMPLATE) != null) {
                    template = new Template.Builder(json.optJSONObject(JsonKeys.TEMPLATE));
                }
                if (json.optJSONObject(JsonKeys.IMPRESSION_CHECKING) != null) {
                    impressionOptions = new ImpressionOptions.Builder(json.optJSONObject(JsonKeys.IMPRESSION_CHECKING));
                }
            }

            /**
             * Unset sub-builders become null. The template builder contributes just its URL
             * string, passed as dynamicLayoutTemplateUrl.
             */
            private Settings build() {
                return new Settings(
                        doNotDisturb == null ? null : doNotDisturb.build(),
                        streamAdPositioning == null ? null : streamAdPositioning.build(),
                        adPoolSettings == null ? null : adPoolSettings.build(),
                        adPoolInFeedSettings == null ? null : adPoolInFeedSettings.build(),
                        coolDown == null ? null : coolDown.build(),
                        remoteLoggerSettings == null ? null : remoteLoggerSettings.build(),
                        impressionOptions == null ? null : impressionOptions.build(),
                        template == null ? null : template.build());
            }

        }

        /**
         * Holds four durations in milliseconds, read from the COOLDOWN section. Each one is null
         * when the server omitted it or sent a negative value.
         */
        @VisibleForTesting
        public static final class CoolDown {

            @Nullable
            @VisibleForTesting
            public Long impressionMillis;
            @Nullable
            @VisibleForTesting
            public Long clickMillis;
            @Nullable
            @VisibleForTesting
            public Long responseEmptyMillis;
            @Nullable
            @VisibleForTesting
            public Long responseErrorMillis;

            private CoolDown(@Nullable Long impressionMillis,
                             @Nullable Long clickMillis,
                             @Nullable Long responseEmptyMillis,
                             @Nullable Long responseErrorMillis) {
                this.impressionMillis = impressionMillis;
                this.clickMillis = clickMillis;
                this.responseEmptyMillis = responseEmptyMillis;
                this.responseErrorMillis = responseErrorMillis;
            }

            @VisibleForTesting
            static final class Builder {

                @Nullable
                private Long impressionMillis;
                @Nullable
                private Long clickMillis;
                @Nullable
                private Long responseEmptyMillis;
                @Nullable
                private Long responseErrorMillis;

                /**
                 * Leaves every duration null, for building a cool-down without JSON.
                 */
                @VisibleForTesting
                Builder() {
                }

                @SuppressWarnings("WeakerAccess")
                @VisibleForTesting
                Builder(@NonNull final JSONObject json) {
                    if (json.optInt(JsonKeys.IMPRESSION, -1) != -1) {
                        impressionMillis = json.optInt(JsonKeys.IMPRESSION) * 1000L;
                    }
                    if (json.optInt(JsonKeys.CLICK, -1) != -1) {
                        clickMillis = json.optInt(JsonKeys.CLICK) * 1000L;
                    }
                    if (json.optInt(JsonKeys.RESPONSE_EMPTY, -1) != -1) {
                        responseEmptyMillis = json.optInt(JsonKeys.RESPONSE_EMPTY) * 1000L;
                    }
                    if (json.optInt(JsonKeys.RESPONSE_ERROR, -1) != -1) {
                        responseErrorMillis = json.optInt(JsonKeys.RESPONSE_ERROR) * 1000L;
                    }
                }

                @VisibleForTesting
                @NonNull
                CoolDown build() {
                    if (impressionMillis != null && impressionMillis < 0) {
                        impressionMillis = null;
                    }
                    if (clickMillis != null && clickMillis < 0) {
                        clickMillis = null;
                    }
                    if (responseEmptyMillis != null && responseEmptyMillis < 0) {
                        responseEmptyMillis = null;
                    }
                    if (responseErrorMillis != null && responseErrorMillis < 0) {
                        responseErrorMillis = null;
                    }
                    return new CoolDown(impressionMillis, clickMillis, responseEmptyMillis, responseErrorMillis);
                }

            }

            /**
             * Keys inside the COOLDOWN object, each holding a whole number of seconds.
             */
            @VisibleForTesting
            interface JsonKeys {

                String IMPRESSION = "impression";
                String CLICK = "click";
                String RESPONSE_EMPTY = "responseEmpty";
                String RESPONSE_ERROR = "responseError";

            }

        }

        /**
         * Reads only the url field of the TEMPLATE section; build returns that string rather than
         * a wrapper object.
         */
        static class Template {

            private interface JsonKeys {
                String URL = "url";
            }

            static class Builder {

                @Nullable
                private final String url;

                Builder(@NonNull JSONObject json) {
                    // A missing url gives an empty string rather than null, because optString is
                    // called without a fallback.
                    url = json.optString(JsonKeys.URL);
                }

                @Nullable
                String build() {
                    return url;
                }
            }
        }

        /**
         * Upper-case keys of the sections inside the settings object. They are separate from the
         * top-level endpoint and settings keys below.
         */
        private interface JsonKeys {

            String REMOTE_LOGGER = "REMOTE_LOGGER";
            String DO_NOT_DISTURB = "DO_NOT_DISTURB";
            String IN_FEED = "IN_FEED";
            String AD_POOL = "AD_POOL";
            String AD_POOL_IN_FEED = "AD_POOL_IN_FEED";
            String COOLDOWN = "COOLDOWN";
            String DEBUG = "DEBUG";
            String TEMPLATE = "TEMPLATE";
            String IMPRESSION_CHECKING = "IMPRESSION_CHECKING";

        }

    }

    /**
     * Top-level keys read by HandshakeResponse.Builder alongside the base status, message and
     * handshake keys.
     */
    private interface JsonKeys {

        String ENDPOINT = "endpoint";
        String SETTINGS = "settings";

    }

}
