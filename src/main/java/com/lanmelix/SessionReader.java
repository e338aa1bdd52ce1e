/*
 * Re-parses the text of a Fuj with org.json, converts it recursively and then links each session
 * to its parent. A parse or conversion failure surfaces as a StorageException.
 */
package com.lanmelix;

import com.lanmelix.core.io.fuj.Fuj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the config the server sends into a {@link Session} tree: objects become sessions, arrays
 * lists, the rest stays as it is.
 */
final class SessionReader {

    private SessionReader() {
    }

    static ConfigValue read(Fuj json) throws StorageException {
        try {
            Session root = (Session) convert(new JSONObject(json.toString()));
            // Runs only after the whole tree is built, because convert creates every session with
            // a null parent.
            Session.linkParents(root);
            return root;
        } catch (JSONException | RuntimeException e) {
            throw new StorageException();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map values = new HashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, convert(object.get(key)));
            }
            return new Session(values, null);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, and strings, numbers and booleans pass through
        // unchanged. Example: {"a":[1,{"b":null}]} becomes a Session with a = a List of 1 and a
        // Session whose b maps to null.
        return value == JSONObject.NULL ? null : value;
    }
}
