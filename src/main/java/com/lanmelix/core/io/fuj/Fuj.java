package com.lanmelix.core.io.fuj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object parsed from text or built from a map (org.json does the work).
 */
public class Fuj extends ReportData {

    public Fuj(String source) throws JSONException {
        // Throws JSONException for text that is not a JSON object.
        super(new JSONObject(source));
    }

    public Fuj(Map<String, Object> map) {
        super(new JSONObject(map));
    }
}
