package com.belbelix.sdk.vast.domain;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Decide which MediaFile type is supported.
 */
@Keep
public class MediaFileMatcherFactory {

    /**
     * @param mediaFile a parsed mediaFile based to apiFramework (VPAID or not)
     * @return true if the apiFramework is VPAID
     */
    private boolean isVpaid(@NonNull final MediaFile mediaFile) {
        // apiFramework="VPAID"
        return MediaFile.VAST_VPAID_API_FRAMEWORK_VALUE.equals(mediaFile.apiFramework);
    }

    /**
     * @param mediaFile a parsed mediaFile based to apiFramework (VPAID or not)
     * @return whether the VPAID or the VAST matcher accepts the mediaFile
     */
    boolean isSupported(@NonNull final MediaFile mediaFile) {
        // Uses the same case-sensitive apiFramework test as MediaFileBuilderValidatorFactory, so a
        // file built as VPAID is also matched as VPAID. A null apiFramework takes the VAST path.
        return isVpaid(mediaFile)
                ? VpaidMediaMatcher.isVpaid(mediaFile)
                : VastMediaMatcher.isSupportedVideo(mediaFile);
    }
}
