/*
 * Stand-in for the MdotM SDK's interstitial: a load with an app key makes it ready, and showing a
 * ready ad plays it as a player who dismisses it, framed with the app's drawables.
 */
package com.mdotm.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

public class MdotMInterstitial {

    public boolean isInterstitialReady = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private MdotMAdEventListener listener;
    private Drawable frame;
    private Drawable closeButton;

    public MdotMInterstitial(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only logs the style, whereas MdotM applies it to the interstitial it shows.
     */
    public void setStyle(int style) {
        Log.i("MdotMInterstitial", "style " + style);
    }

    public void setFrame(boolean showFrame, int frameId, int closeButtonId) {
        frame = showFrame ? activity.getDrawable(frameId) : null;
        closeButton = activity.getDrawable(closeButtonId);
    }

    public void loadInterstitial(final MdotMAdEventListener listener, final MdotMAdRequest request) {
        this.listener = listener;
        Log.i("MdotMInterstitial", "load " + request);
        handler.post(() -> {
            if (request.getAppKey() != null && !request.getAppKey().isEmpty()) {
                isInterstitialReady = true;
                listener.onReceiveInterstitialAd();
            } else {
                listener.onFailedToReceiveInterstitialAd();
            }
        });
    }

    /**
     * Ignores the activity and shows nothing; dismissal follows on the next main-loop turn,
     * whereas MdotM displays a full-screen ad until the player closes it.
     */
    public void showInterstitial(Activity activity) {
        if (!isInterstitialReady)
            return;
        isInterstitialReady = false;
        Log.i("MdotMInterstitial", "show with frame " + frame + " and close button " + closeButton);
        listener.willShowInterstitial();
        listener.didShowInterstitial();
        handler.post(() -> listener.onInterstitialDismiss());
    }
}
