/*
 * Stand-in for the Flurry SDK's ads: once ads are initialized a space fetches an ad, and
 * displaying a fetched ad puts it in the given view group until the player closes it.
 */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAds {

    private static final String TAG = "FlurryAds";
    private static final Set<String> fetched = new HashSet<String>();
    private static boolean initialized;
    private static FlurryAdListener listener;

    public static void initializeAds(Context context) {
        initialized = true;
    }

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void fetchAd(Context context, final String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
        final boolean canFetch = initialized && adSpace != null && !adSpace.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (canFetch) {
                fetched.add(adSpace);
                listener.spaceDidReceiveAd(adSpace);
            } else {
                listener.spaceDidFailToReceiveAd(adSpace);
            }
        });
    }

    public static boolean isAdAvailable(Context context, String adSpace, FlurryAdSize size, long timeout) {
        return fetched.contains(adSpace);
    }

    public static void displayAd(Context context, final String adSpace, final ViewGroup viewGroup) {
        if (!fetched.contains(adSpace)) {
            listener.onRenderFailed(adSpace);
            return;
        }
        if (!listener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER))
            return;
        fetched.remove(adSpace);
        // An empty View is added, and its removal and onAdClosed are posted for the next main-loop
        // turn, whereas Flurry shows a real ad until the player closes it.
        final View ad = new View(context);
        viewGroup.addView(ad);
        listener.onAdOpened(adSpace);
        new Handler(Looper.getMainLooper()).post(() -> {
            viewGroup.removeView(ad);
            listener.onAdClosed(adSpace);
        });
    }

    /**
     * These four setters only log, whereas Flurry applies such settings to its later ad requests.
     */
    public static void setLocation(float latitude, float longitude) {
        Log.i(TAG, "setLocation " + latitude + "," + longitude);
    }

    public static void setUserCookies(Map<String, String> cookies) {
        Log.i(TAG, "setUserCookies " + cookies);
    }

    public static void clearUserCookies() {
        Log.i(TAG, "clearUserCookies");
    }

    public static void enableTestAds(boolean enable) {
        Log.i(TAG, "enableTestAds " + enable);
    }
}
