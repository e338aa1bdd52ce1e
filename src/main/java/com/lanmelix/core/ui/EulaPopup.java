package com.lanmelix.core.ui;

import android.app.Activity;

import com.lanmelix.core.async.ICallback;

/**
 * Asks the user to accept the EULA; the callback gets true when accepted.
 */
public interface EulaPopup {

    void show(ICallback<Boolean> callback);

    void setActivity(Activity activity);
}
