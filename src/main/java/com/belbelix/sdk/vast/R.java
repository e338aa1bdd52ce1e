package com.belbelix.sdk.vast;

public final class R {

    private R() {
        //no-op
    }

    public final static class bool {
        public static final int avo_core_isTablet = 0x7f050003;

        private bool() {
            //no-op
        }
    }

    public static final class raw {
        public static final int avo_vast_vpaid_player = 0x7f100000;

        private raw() {
            //no-op
        }
    }
}
