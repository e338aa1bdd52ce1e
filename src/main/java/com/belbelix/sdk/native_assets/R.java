package com.belbelix.sdk.native_assets;

public final class R {

    private R() {
    }

    public static final class bool {

        public static final int avo_core_isTablet = 0x7f050003;

        private bool() {
        }
    }
}
