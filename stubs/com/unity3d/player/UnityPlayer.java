/* Stand-in for the Unity engine's player: it prints each message sent to a Unity object. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String param) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + param + ")");
    }
}
