/*
 * Decides whether a media file's MIME type is a JavaScript type.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

final class VpaidMediaMatcher {

    /**
     * examples
     * o match
     *     type="application/javascript"
     * o match
     *     type="application/x-javascript"
     */
    @NonNull
    private static final String SUPPORTED_VPAID_TYPE_REGEX = "application/.*(?i)(x-javascript|javascript)";

    static boolean isVpaid(@NonNull MediaFile mediaFile) {
        // matches() needs the whole string to fit, and (?i) affects only the part after it, so
        // "application/JavaScript" matches while "Application/javascript" does not.
        return !TextUtils.isEmpty(mediaFile.type)
                && mediaFile.type.matches(SUPPORTED_VPAID_TYPE_REGEX);
    }

}
