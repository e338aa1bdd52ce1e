package com.lanmelix.core.util;

import com.lanmelix.core.io.fuj.Fuj;
import com.lanmelix.core.io.fuj.FujException;

import java.util.Map;

/**
 * Turns report values into a JSON object (nested maps and lists become JSON objects and arrays).
 */
public class ReportHelper {

    public static Fuj to(Map<String, Object> values) throws FujException {
        return new Fuj(values);
    }
}
