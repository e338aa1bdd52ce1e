/*
 * Routes a MediaFile.Builder to the VPAID validator when apiFramework equals "VPAID" exactly, and
 * otherwise to the VAST builder; either one may return null to reject it.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

class MediaFileBuilderValidatorFactory {
    private static boolean isVpaid(@NonNull final MediaFile.Builder builder) {
        // apiFramework="VPAID"
        return MediaFile.VAST_VPAID_API_FRAMEWORK_VALUE.equals(builder.apiFramework);
    }

    MediaFile create(@NonNull final MediaFile.Builder mediaFileBuilder) {
        return isVpaid(mediaFileBuilder)
                ? VpaidMediaFileBuilderValidator.validate(mediaFileBuilder)
                : VastMediaFileBuilderValidator.build(mediaFileBuilder);
    }
}
