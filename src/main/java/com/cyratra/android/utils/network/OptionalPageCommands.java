package com.cyratra.android.utils.network;

import android.util.Base64;

import com.cyratra.android.global_components.network.url_components.UrlParameter;
import com.cyratra.android.global_components.network.url_components.UrlParameters;
import com.cyratra.android.utils.Logger;

import java.io.UnsupportedEncodingException;

/**
 * subclass of UrlParameters that builds optional page commands for local or online templates
 */
public class OptionalPageCommands extends UrlParameters {
    //region Constants
    private static final String TAG = "OptionalPageCommands";
    //endregion

    //region Members
    private boolean mIsOnlineTemplate;
    //endregion

    //region Constructor
    public OptionalPageCommands(boolean isOnlineTemplate) {
        // Online builds the parent's parameter string encoded in Base64; local builds a JavaScript
        // push statement.
        mIsOnlineTemplate = isOnlineTemplate;
    }
    //endregion

    //region private methods

    /**
     * command to local string builder
     *
     * @return string result
     */
    private String commandToLocalString() {
        StringBuilder localCommandsBuilder = new StringBuilder();
        boolean firstParam = true;
        // Builds {key:'value',...}, for example keys a and b with values 1 and 2 give
        // {a:'1',b:'2'}; values are written between single quotes unescaped.
        for (UrlParameter param : parameters) {
            if (!firstParam) {
                localCommandsBuilder.append(",");
            } else {
                firstParam = false;
            }
            localCommandsBuilder.append(param.key);
            localCommandsBuilder.append(":'");
            localCommandsBuilder.append(param.value);
            localCommandsBuilder.append("'");
        }
        Logger.d(TAG, " commandToLocalString   {" + localCommandsBuilder.toString() + "}");
        return "{" + localCommandsBuilder.toString() + "}";
    }

    /**
     * @return command string for localTemplate
     */
    private String getLocalTemplateCommandString() {
        StringBuilder commandsBuilder = new StringBuilder();

        // Example result: _taboola.push({a:'1'});
        commandsBuilder.append("_taboola.push(");
        commandsBuilder.append(commandToLocalString());
        commandsBuilder.append(");");

        Logger.d(TAG, "getCommandsString  " + commandsBuilder.toString());
        return commandsBuilder.toString();
    }

    /**
     * @return command string for online template, Base64 encoded
     */
    private String getOnlineTemplateCommandString() {
        try {
            String optionalCommandsStr = super.toString();
            Logger.d(TAG, "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + optionalCommandsStr);
            // Base64.DEFAULT adds a line break after every 76 output characters and at the end.
            return Base64.encodeToString(optionalCommandsStr.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this fallback to "" is not reached in
            // practice.
            e.printStackTrace();
        }
        Logger.d(TAG, "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");
        return "";
    }
    //endregion

    //region Public Methods
    @Override
    public String getCommandString() {
        //If there are no commands, return an empty string
        if (parameters.isEmpty()) {
            // Empty parameters give "" for both template types.
            return "";
        }

        return mIsOnlineTemplate ? getOnlineTemplateCommandString() : getLocalTemplateCommandString();
    }

    @Override
    public String toString() {
        // Unlike getCommandString, online returns the parent string without Base64, and an empty
        // local set still yields _taboola.push({});
        return mIsOnlineTemplate ? super.toString() : getLocalTemplateCommandString();
    }

    /**
     * set Template type
     *
     * @param onlineTemplate onlineTemplate boolean
     */
    public void setOnlineTemplate(boolean onlineTemplate) {
        // The type is read on every getCommandString and toString call, so a change applies to the
        // next call.
        this.mIsOnlineTemplate = onlineTemplate;
    }
    //endregion
}
