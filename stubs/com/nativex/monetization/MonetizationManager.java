/*
 * Stand-in for the NativeX SDK: it creates a session for an app id, fetches an ad for a placement
 * while a session lives, and shows a fetched ad as a player who dismisses it.
 */
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MonetizationManager {

    private static final Set<String> fetched = new HashSet<String>();
    private static String sessionId;

    public static void createSession(Context context, final String appId, String publisher,
            final SessionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId != null && !appId.isEmpty()) {
                // The session id is made locally at random, whereas NativeX obtains its session
                // from its servers.
                sessionId = UUID.randomUUID().toString();
                listener.createSessionCompleted(true, true, sessionId);
            } else {
                listener.createSessionCompleted(false, false, null);
            }
        });
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void release() {
        sessionId = null;
        fetched.clear();
    }

    public static void fetchAd(Activity activity, final String placement, final OnAdEvent listener) {
        final boolean hasSession = sessionId != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasSession)
                fetched.add(placement);
            listener.onEvent(hasSession ? AdEvent.FETCHED : AdEvent.ERROR, placement);
        });
    }

    public static void showAd(Activity activity, final String placement, final OnAdEvent listener) {
        if (!fetched.remove(placement)) {
            listener.onEvent(AdEvent.NO_AD, placement);
            return;
        }
        listener.onEvent(AdEvent.DISPLAYED, placement);
        // DISMISSED follows on the next main-loop turn with no ad shown, whereas NativeX dismisses
        // only when the player closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(AdEvent.DISMISSED, placement));
    }
}
