package com.lanmelix;

import android.content.Context;

/**
 * The user's data-collection consent as the SDK reports it: the app starts Metro only once the
 * user has consented.
 */
final class EulaPopupManager {

    enum PopupState {
        OPTED_OUT(0), OPTED_IN(1);

        private final int value;

        PopupState(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    private EulaPopupManager() {
    }

    static PopupState getPopupState(Context context) {
        // Consent is read from whether Metro has started in this process. Since running is never
        // reset, OPTED_IN holds until the process ends, and a new process reports OPTED_OUT until
        // start is called again.
        return Metro.isRunning(context) ? PopupState.OPTED_IN : PopupState.OPTED_OUT;
    }
}
