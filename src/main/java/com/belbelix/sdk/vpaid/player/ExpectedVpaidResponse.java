package com.belbelix.sdk.vpaid.player;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * This interface describes valid variants of expected
 * vpaid player result.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExpectedVpaidResponse {

    /**
     * Expected response from a handshake version request.
     */
    int HANDSHAKE = 0;

    /**
     * Expected response from a VPAID wrapper initialization request.
     */
    int READY = 1;

    /**
     * Expected response from a
     * {@link com.belbelix.sdk.vpaid.VpaidAd#initAd(CreativeParams params)}
     * request.
     */
    int LOADED = 2;

    /**
     * Expected response from a
     * {@link com.belbelix.sdk.vpaid.VpaidAd#startAd()} request.
     */
    int STARTED = 3;

    /**
     * Expected response from a
     * {@link com.belbelix.sdk.vpaid.VpaidAd#stopAd()} request.
     */
    int STOPPED = 4;

    /**
     * Expected response from a creative in addition to the requests.
     */
    int LINEAR_CHANGE = 5;

    /**
     * Helper, contains list of {@link ExpectedVpaidResponse} values.
     */
    class Values {
        /**
         * Backs isKnownResponse. A new constant must also be added here, or TimeoutHandler will
         * silently drop its timeouts.
         */
        @NonNull
        private static final List<Integer> values;

        static {
            // Arrays.asList gives a fixed-size list, so the set of known codes cannot grow at run
            // time.
            values = Arrays.asList(
                    ExpectedVpaidResponse.HANDSHAKE,
                    ExpectedVpaidResponse.READY,
                    ExpectedVpaidResponse.LOADED,
                    ExpectedVpaidResponse.STARTED,
                    ExpectedVpaidResponse.STOPPED,
                    ExpectedVpaidResponse.LINEAR_CHANGE
            );
        }

        /**
         * Determines whether given result is recognized among
         * {@link ExpectedVpaidResponse} values.
         *
         * @param response A response code to check
         * @return True if the response is one of the {@link ExpectedVpaidResponse} values, false otherwise
         */
        static boolean isKnownResponse(int response) {
            // The int is boxed to an Integer, and List.contains compares by equals, so values
            // match, not identities.
            return values.contains(response);
        }
    }
}
