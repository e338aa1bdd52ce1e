/*
 * An EulaPopup that shows nothing: show reports acceptance at once by calling the callback
 * synchronously with true, and setActivity ignores its argument.
 */
package com.lanmelix.core.ui;

import android.app.Activity;

import com.lanmelix.core.async.ICallback;

public class EmptyEulaPopup implements EulaPopup {

    @Override
    public void show(ICallback<Boolean> callback) {
        callback.onFinished(true);
    }

    @Override
    public void setActivity(Activity activity) {

    }
}
