package com.cyratra.android.global_components.network.url_components;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Url parameters, one per key, in the order they were added; toString gives "key=value&..." with
 * the values url-encoded.
 */
public class UrlParameters {

    /**
     * Insertion order is kept, so toString lists parameters in the order added.
     */
    protected final Set<UrlParameter> parameters = new LinkedHashSet<>();

    /**
     * Adds the parameter, or replaces the value of one with the same key; an empty key is ignored.
     */
    public void add(Object key, Object value) {
        UrlParameter parameter = new UrlParameter(key, value);
        if (parameter.isValid()) {
            // A set keeps the element already present on add, so an equal parameter is removed
            // first for the new value to take effect; the replaced one moves to the end.
            parameters.remove(parameter);
            parameters.add(parameter);
        }
    }

    public String getCommandString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (UrlParameter parameter : parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                // Only the value is encoded, e.g. "a b&c" becomes "a+b%26c".
                builder.append(parameter.key).append('=').append(URLEncoder.encode(parameter.value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
