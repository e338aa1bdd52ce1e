/*
 * JSONException subtype whose only constructor passes a null message.
 */
package com.lanmelix;

import org.json.JSONException;

final class StorageException extends JSONException {
    protected StorageException() {
        super((String) null);
    }
}
