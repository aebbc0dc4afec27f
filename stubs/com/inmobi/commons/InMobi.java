/* Stand-in for the InMobi SDK's entry point: it keeps the app id that it was initialized with. */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {

    private static String appId;

    public static void initialize(Activity activity, String appId) {
        InMobi.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
