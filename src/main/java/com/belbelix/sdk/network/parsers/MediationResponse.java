/*
 * Parses an ad request's answer. BaseResponse.Builder reads the common envelope, then this
 * Builder's constructor reads the refresh interval, the native video flag and the command
 * waterfall from the same JSON object. create() packs them with the envelope into a
 * MediationResponse. A command entry that isn't an object, or that MediationCommand.parse returns
 * null for, is logged and left out, so the list keeps the server's order without those entries.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer to an ad request: the common envelope plus
 * {"refreshInterval":<seconds>,"nativeVideoAllowed":bool,"commands":[...]}, the commands being
 * the waterfall to try in order. Commands of an unknown type are skipped.
 */
public class MediationResponse extends BaseResponse {

    private final int refreshInterval;
    private final boolean nativeVideoAllowed;
    @NonNull
    private final List<MediationCommand> commands;

    private MediationResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake,
                              int refreshInterval, boolean nativeVideoAllowed, @NonNull List<MediationCommand> commands) {
        super(status, message, handshake);
        this.refreshInterval = refreshInterval;
        this.nativeVideoAllowed = nativeVideoAllowed;
        this.commands = commands;
    }

    /**
     * @return seconds until a banner reloads; 0 when not given.
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isNativeVideoAllowed() {
        return nativeVideoAllowed;
    }

    @NonNull
    public List<MediationCommand> getCommands() {
        return commands;
    }

    public static class Builder extends BaseResponse.Builder<MediationResponse> {

        private final int refreshInterval;
        private final boolean nativeVideoAllowed;
        @NonNull
        private final List<MediationCommand> commands = new ArrayList<>();

        public Builder(@NonNull String body) throws ResponseParsingException {
            super(body);
            // json is the object the superclass constructor has already parsed. A missing
            // refreshInterval gives 0, and a missing nativeVideoAllowed gives false.
            refreshInterval = json.optInt(JsonKeys.REFRESH_INTERVAL, 0);
            nativeVideoAllowed = json.optBoolean(JsonKeys.NATIVE_VIDEO_ALLOWED, false);
            final JSONArray array = json.optJSONArray(JsonKeys.COMMANDS);
            // A missing or non-array commands key leaves array null, so the loop ends at once and
            // gives an empty waterfall rather than an error.
            for (int i = 0; array != null && i < array.length(); i++) {
                final JSONObject commandJson = array.optJSONObject(i);
                // A non-object entry is handled like an unknown command and skipped: [{known}, 5,
                // {known}] yields two commands in their original order.
                final MediationCommand command = commandJson == null ? null : MediationCommand.parse(commandJson);
                if (command != null) {
                    commands.add(command);
                } else {
                    Logger.warn("Skipped unknown mediation command: " + array.opt(i));
                }
            }
        }

        @NonNull
        @Override
        protected MediationResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
            // The list is wrapped read-only here, so getCommands can hand it out without copying.
            return new MediationResponse(status, message, handshake, refreshInterval, nativeVideoAllowed,
                    Collections.unmodifiableList(commands));
        }
    }

    private interface JsonKeys {
        String REFRESH_INTERVAL = "refreshInterval";
        String NATIVE_VIDEO_ALLOWED = "nativeVideoAllowed";
        String COMMANDS = "commands";
    }
}
