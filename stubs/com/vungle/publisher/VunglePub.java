/*
 * Stand-in for the Vungle SDK: it caches an ad for an app id and plays a cached ad to its end,
 * then caches the next one.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {

    private static final String TAG = "VunglePub";
    private static final int VIDEO_DURATION_MILLIS = 15000;
    private static VunglePub instance;

    private String appId = "";
    private EventListener listener;
    private boolean cachedAdAvailable;

    public static VunglePub getInstance() {
        if (instance == null)
            instance = new VunglePub();
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        cachedAdAvailable = false;
        if (appId != null && !appId.isEmpty())
            cacheNextAd();
    }

    private void cacheNextAd() {
        // Nothing is downloaded: the ad counts as cached on the next main-loop turn, unlike the
        // SDK, which fetches it.
        new Handler(Looper.getMainLooper()).post(() -> {
            cachedAdAvailable = true;
            listener.onCachedAdAvailable();
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean isCachedAdAvailable() {
        return cachedAdAvailable;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        if (!cachedAdAvailable) {
            listener.onAdUnavailable("No ad is cached for app id '" + appId + "'");
            return;
        }
        Log.i(TAG, "playAd " + config);
        cachedAdAvailable = false;
        listener.onAdStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            // A full 15-second view is always reported at once, unlike the SDK, which reports the
            // real watched time and video length.
            listener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
            listener.onAdEnd();
            cacheNextAd();
        });
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
