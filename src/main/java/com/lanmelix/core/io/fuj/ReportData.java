package com.lanmelix.core.io.fuj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object, read through the framework's org.json. Nested objects come back as ReportData too.
 */
public class ReportData {

    final JSONObject json;

    ReportData(JSONObject json) {
        this.json = json;
    }

    public Object get(String key) throws JSONException {
        // Throws JSONException for a missing key; test with has first.
        Object value = json.get(key);
        // Only objects are wrapped; arrays and other values come back as org.json gives them.
        return value instanceof JSONObject ? new ReportData((JSONObject) value) : value;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
