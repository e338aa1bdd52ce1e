package com.lanmelix.core.util;

import com.lanmelix.core.io.fuj.Fuj;

import java.util.Map;
import org.json.JSONException;

/**
 * Turns report values into a JSON object (nested maps and lists become JSON objects and arrays).
 */
public class ReportHelper {

    public static Fuj to(Map<String, Object> values) throws JSONException {
        return new Fuj(values);
    }
}
