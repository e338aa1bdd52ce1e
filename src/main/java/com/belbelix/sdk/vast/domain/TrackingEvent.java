package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The {@code event} of a VAST Tracking element.
 */
enum TrackingEvent {

    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    PAUSE("pause"),
    RESUME("resume"),
    CLOSE("close"),
    CLOSE_LINEAR("closeLinear"),
    /**
     * Only these VAST event names are recognized; parse returns null for any other.
     */
    PROGRESS("progress"),
    SKIP("skip"),
    ACCEPT_INVITATION("acceptInvitation"),
    COLLAPSE("collapse"),
    FULLSCREEN("fullscreen"),
    EXIT_FULLSCREEN("exitFullscreen"),
    MUTE("mute"),
    UNMUTE("unmute");

    /**
     * The name as written in VAST; parse matches against this, not the constant's name.
     */
    @NonNull
    private final String vastName;

    TrackingEvent(@NonNull final String vastName) {
        this.vastName = vastName;
    }

    /**
     * @return the event of the VAST name, or null for a name this SDK doesn't track.
     */
    @Nullable
    static TrackingEvent parse(@Nullable final String vastName) {
        for (final TrackingEvent event : values()) {
            // Matched ignoring case, so a null name matches nothing and gives null.
            if (event.vastName.equalsIgnoreCase(vastName)) {
                return event;
            }
        }
        return null;
    }
}
