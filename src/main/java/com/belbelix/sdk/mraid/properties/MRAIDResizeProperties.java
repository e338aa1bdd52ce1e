package com.belbelix.sdk.mraid.properties;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Where the creative wants to be when resized, in dips from its default position.
 */
public class MRAIDResizeProperties {

    public final int width;
    public final int height;
    public final int offsetX;
    public final int offsetY;
    @NonNull
    public final String customClosePosition;
    public final boolean allowOffscreen;

    private MRAIDResizeProperties(int width, int height, int offsetX, int offsetY,
                                  @NonNull String customClosePosition, boolean allowOffscreen) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.customClosePosition = customClosePosition;
        this.allowOffscreen = allowOffscreen;
    }

    /**
     * Reads the parameters of a setResizeProperties command.
     */
    public static class Builder {

        @NonNull
        private final Map<String, String> params;

        public Builder(@NonNull Map<String, String> params) {
            this.params = params;
        }

        /**
         * @return the properties, or null when width, height, offsetX or offsetY is missing or
         * not a number.
         */
        @Nullable
        public MRAIDResizeProperties build() {
            try {
                // A missing customClosePosition becomes "top-right". allowOffscreen is false only
                // for the exact string "false", and missing or any other value means true.
                final String position = params.get("customClosePosition");
                // Integer.parseInt throws NumberFormatException on null as well as on a
                // non-number, so a missing size or offset also lands in the catch. Negative values
                // are accepted.
                return new MRAIDResizeProperties(
                        Integer.parseInt(params.get("width")),
                        Integer.parseInt(params.get("height")),
                        Integer.parseInt(params.get("offsetX")),
                        Integer.parseInt(params.get("offsetY")),
                        position == null ? "top-right" : position,
                        !"false".equals(params.get("allowOffscreen")));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
