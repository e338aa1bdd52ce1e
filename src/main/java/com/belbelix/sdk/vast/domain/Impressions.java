/*
 * Gathers Impression builders, starting from a list of already built impressions, lets more be
 * appended, and builds them back into a list of Impression.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

abstract class Impressions {

    static class Builder {

        @NonNull
        private final List<Impression.Builder> impressions;

        /**
         * The list is always created here, so addImpression needs no null check.
         */
        Builder(@NonNull List<Impression> impressions) {
            this.impressions = new ArrayList<>(impressions.size());
            for (Impression impression : impressions) {
                this.impressions.add(impression.toBuilder());
            }
        }

        @NonNull
        Builder addImpression(@NonNull Impression.Builder impressionBuilder) {
            this.impressions.add(impressionBuilder);

            return this;
        }

        /**
         * Builders whose build yields null, meaning those without a URL, are omitted, and each
         * call returns a fresh list.
         */
        @NonNull
        List<Impression> build() {
            List<Impression> impressions = new ArrayList<>(this.impressions.size());
            for (Impression.Builder impressionBuilder : this.impressions) {
                Impression impression = impressionBuilder.build();
                if (impression != null) {
                    impressions.add(impression);
                }
            }

            return impressions;
        }
    }
}
