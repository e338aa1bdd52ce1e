// Stand-in for Fetch 2.3.6 (com.tonyodev.fetch2:fetch2, fetch2core, fetch2okhttp; JCenter only, not
// served by the registry), the download library that the app's DownloadService runs on.
// Key-value strings that travel with a request and its download.
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Extras {
    private final Map<String, String> data;

    public Extras(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getMap() {
        return Collections.unmodifiableMap(data);
    }

    public long getLong(String key, long defaultValue) {
        String value = data.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
