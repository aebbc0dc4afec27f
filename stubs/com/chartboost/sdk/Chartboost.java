/*
 * Stand-in for the Chartboost SDK: it caches an interstitial at the default location once a
 * session with an app id and signature has started, and shows it as a player who closes it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class Chartboost {

    private static final String DEFAULT_LOCATION = "Default";

    private static Chartboost shared;

    private String appId;
    private String appSignature;
    private ChartboostDelegate delegate;
    private boolean sessionStarted;
    private boolean cached;

    public static class CBAgeGateConfirmation {
    }

    public static Chartboost sharedChartboost() {
        if (shared == null)
            shared = new Chartboost();
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.appId = appId;
        this.appSignature = appSignature;
        this.delegate = delegate;
        sessionStarted = false;
        cached = false;
    }

    public void onStart(Activity activity) {
        sessionStarted = true;
    }

    public void startSession() {
        sessionStarted = true;
    }

    public void cacheInterstitial() {
        if (!delegate.shouldRequestInterstitial(DEFAULT_LOCATION))
            return;
        // Fetches nothing: the result rests only on a started session and a non-empty app id and
        // signature, where the SDK requests an ad from its servers.
        final boolean canLoad = sessionStarted && appId != null && !appId.isEmpty() && appSignature != null
                && !appSignature.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (canLoad) {
                cached = true;
                delegate.didCacheInterstitial(DEFAULT_LOCATION);
            } else {
                delegate.didFailToLoadInterstitial(DEFAULT_LOCATION, CBImpressionError.SESSION_NOT_STARTED);
            }
        });
    }

    public boolean hasCachedInterstitial() {
        return cached;
    }

    public void showInterstitial() {
        if (!cached) {
            delegate.didFailToLoadInterstitial(DEFAULT_LOCATION, CBImpressionError.NO_AD_FOUND);
            return;
        }
        if (!delegate.shouldDisplayInterstitial(DEFAULT_LOCATION))
            return;
        cached = false;
        delegate.didShowInterstitial(DEFAULT_LOCATION);
        // Acts as a player who closes the ad at once, by posting dismiss and then close.
        new Handler(Looper.getMainLooper()).post(() -> {
            delegate.didDismissInterstitial(DEFAULT_LOCATION);
            delegate.didCloseInterstitial(DEFAULT_LOCATION);
        });
    }
}
