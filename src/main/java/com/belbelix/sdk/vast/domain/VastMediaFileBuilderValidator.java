package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Class for validating {@link MediaFile.Builder} object and building {@link MediaFile} object.
 */
final class VastMediaFileBuilderValidator {

    private VastMediaFileBuilderValidator() {

    }

    /**
     * Checks if builders's parameters values are valid.
     *
     * @return {@link MediaFile} object iff mandatory fields are filled with valid values, null otherwise.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Nullable
    static MediaFile build(@NonNull final MediaFile.Builder srcBuilder) {
        // url, delivery and type are required, and an empty string counts as missing for url and
        // type.
        if (TextUtils.isEmpty(srcBuilder.url)) {
            return null;
        } else if (srcBuilder.delivery == null) {
            return null;
        } else if (TextUtils.isEmpty(srcBuilder.type)) {
            return null;
        }

        // All other fields pass through as set, without checks.
        return new MediaFile(srcBuilder.mediaId, srcBuilder.delivery, srcBuilder.type, srcBuilder.bitrate,
                srcBuilder.width, srcBuilder.height, srcBuilder.scalable, srcBuilder.maintainAspectRatio,
                srcBuilder.apiFramework, srcBuilder.url, srcBuilder.parent, srcBuilder.duration);
    }
}
