package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

final class VastMediaMatcher {

    // supported video types : mp4,3gpp,mp2t,webm,x-matroska
    @NonNull
    private static final String SUPPORTED_VIDEO_TYPE_REGEX = "video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)";

    private VastMediaMatcher() {

    }

    /**
     * @param mediaFile mediafile to check.
     * @return true iff mediafile type is supported.
     */
    static boolean isSupportedVideo(@NonNull final MediaFile mediaFile) {
        // matches() needs the whole type to match, and (?i) applies only after "video/".
        // "video/MP4" and "video/x-matroska" match; "VIDEO/mp4" and "video/mp4; codecs=x" do not.
        return !TextUtils.isEmpty(mediaFile.type) && mediaFile.type.matches(SUPPORTED_VIDEO_TYPE_REGEX);
    }
}
