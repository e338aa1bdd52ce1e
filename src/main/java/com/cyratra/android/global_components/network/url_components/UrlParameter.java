package com.cyratra.android.global_components.network.url_components;

import android.text.TextUtils;

/**
 * Holds a Url parameter's key and value; parameters with the same key are equal.
 */
public class UrlParameter {
    //region Members
    public String key;
    public String value;
    //endregion

    //region Constructors
    public UrlParameter(Object key, Object value) {
        // String.valueOf turns null into the text "null", so key is not null after construction
        // and isValid fails only on an empty key.
        this.key = String.valueOf(key);
        this.value = String.valueOf(value);
    }
    //endregion

    //region Overridden methods
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof UrlParameter &&
                ((UrlParameter) object).key != null &&
                ((UrlParameter) object).key.equals(key) ||
                super.equals(object);
    }

    @Override
    public int hashCode() {
        // One hash code for every instance keeps hashed collections consistent with equals, which
        // compares keys only.
        return this.getClass().hashCode();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key);
    }
    //endregion
}
