package com.cyratra.android.utils;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * JSONObject.NULL for a null value, so that the key is still sent (as null); else the value.
     */
    public static Object getJsonNullIfNeeded(String value) {
        // JSONObject.put with null drops the key, so null becomes JSONObject.NULL and gives
        // {"k":null}.
        return value == null ? JSONObject.NULL : value;
    }
}
