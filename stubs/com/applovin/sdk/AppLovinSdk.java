// Stand-in for AppLovinSdk (applovin-sdk 9.2.1, not served by the registry; an ad network is not
// rebuilt): initializing contacts no server.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
