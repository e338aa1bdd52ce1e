/*
 * Base class for in-process receivers; each instance gets the next number from a static counter as
 * its uid, the key the manager registers it under.
 */
package com.lanmelix.core.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalMessageReceiver extends BroadcastReceiver {

    static int UNIQUE_ID;

    int uid;

    {
        uid = ++UNIQUE_ID;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
