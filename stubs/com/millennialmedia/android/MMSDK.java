/* Stand-in for the Millennial Media SDK's entry point. */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
