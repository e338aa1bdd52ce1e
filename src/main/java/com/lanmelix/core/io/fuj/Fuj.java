package com.lanmelix.core.io.fuj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object parsed from text or built from a map (org.json does the work).
 */
public class Fuj extends ReportData {

    public Fuj(String source) throws FujException {
        super(parse(source));
    }

    public Fuj(Map<String, Object> map) {
        super(new JSONObject(map));
    }

    private static JSONObject parse(String source) throws FujException {
        try {
            return new JSONObject(source);
        } catch (JSONException e) {
            throw new FujException(e.getMessage(), e);
        }
    }
}
