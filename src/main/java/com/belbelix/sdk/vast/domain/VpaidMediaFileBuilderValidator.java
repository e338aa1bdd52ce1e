/*
 * Turns a media file builder that describes a JavaScript resource into a MediaFile, returning null
 * when the URL or the API framework is empty. A missing type is set to "application/javascript"
 * before the other builder values are copied across unchanged.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class VpaidMediaFileBuilderValidator {

    private VpaidMediaFileBuilderValidator() {
    }

    @Nullable
    static MediaFile validate(@NonNull MediaFile.Builder mediaFileBuilder) {
        // Js resources must have valid url
        if (TextUtils.isEmpty(mediaFileBuilder.url)) {
            return null;
        }

        // Js resources must have associated apiframework
        if (TextUtils.isEmpty(mediaFileBuilder.apiFramework)) {
            return null;
        }

        // Missing type defaults to javascript
        if (TextUtils.isEmpty(mediaFileBuilder.type)) {
            // The default is written into the caller's builder itself, so that builder keeps the
            // type afterward.
            mediaFileBuilder.type = "application/javascript";
        }

        // Arguments follow the MediaFile constructor order; only the type may differ from the
        // builder's original values.
        return new MediaFile(
                mediaFileBuilder.mediaId,
                mediaFileBuilder.delivery,
                mediaFileBuilder.type,
                mediaFileBuilder.bitrate,
                mediaFileBuilder.width,
                mediaFileBuilder.height,
                mediaFileBuilder.scalable,
                mediaFileBuilder.maintainAspectRatio,
                mediaFileBuilder.apiFramework,
                mediaFileBuilder.url,
                mediaFileBuilder.parent,
                mediaFileBuilder.duration
        );
    }
}
