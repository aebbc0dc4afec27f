/*
 * Bridges the Chartboost SDK to Unity for interstitial ads. Unity calls startSession first, which
 * registers this object as the SDK delegate on the UI thread. cacheInterstitial and
 * showInterstitial post their SDK calls to the UI thread, while hasCachedInterstitial queries the
 * shared SDK instance on the caller's thread. Each interstitial event the SDK reports through the
 * delegate methods is forwarded, with its location string, to the Unity object named by
 * CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME. The public delegate_ flags decide what the SDK is told
 * when it asks whether to request or display an interstitial.
 */
package com.draderel.unityplugin.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.unity3d.player.UnityPlayer;

public class ChartboostBridgeAndroid implements ChartboostDelegate {

    /**
     * Gates only the log helper; SDK calls and Unity messages happen whatever its value.
     */
    public boolean debugLogsEnabled = true;

    /**
     * UnitySendMessage finds the receiving GameObject by this exact name, so it must match the
     * object in the scene.
     */
    private final String CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME = "ChartboostBridgeReceiver";

    /**
     * Each CALLBACK_ constant is the name of the method invoked on the receiver, so a method of
     * that name must exist on the Unity side.
     */
    private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";

    private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";

    private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";

    private final String CALLBACK_didCloseInterstitial = "callback_didCloseInterstitial";

    private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";

    private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";

    /**
     * Hold the credentials from startSession so the posted runnable can read them when it runs on
     * the UI thread; a second startSession before that makes the runnable see the newer values.
     */
    private String _appId = "";
    private String _appSignature = "";

    /**
     * Returned as-is by the matching should* delegate methods; they are public so Unity can change
     * them, and each SDK query reads the current value.
     */
    public boolean delegate_shouldRequestInterstitial = true;
    public boolean delegate_shouldDisplayInterstitial = true;
    public boolean delegate_shouldRequestInterstitialsInFirstSession = true;

    /**
     * The more-apps callbacks are no-ops and the more-apps queries answer false, so only
     * interstitial events reach Unity.
     */
    @Override
    public boolean shouldRequestMoreApps() {
        // Unsupported
        return false;
    }

    @Override
    public void didCacheMoreApps() {
        // Unsupported
    }

    @Override
    public boolean shouldDisplayMoreApps() {
        // Unsupported
        return false;
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        // Unsupported
        return false;
    }

    @Override
    public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
        // Unsupported
    }

    @Override
    public void didClickMoreApps() {
        // Unsupported
    }

    @Override
    public void didCloseMoreApps() {
        // Unsupported
    }

    @Override
    public void didShowMoreApps() {
        // Unsupported
    }

    @Override
    public void didDismissMoreApps() {
        // Unsupported
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        // Unsupported
    }

    @Override
    public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation) {
        // Unsupported
        return false;
    }

    /**
     * Must have run before caching, showing or checking an interstitial, since this is where the
     * SDK gets the credentials and this delegate.
     */
    public void startSession(String appId, String appSignature) {
        log("startSession");
        _appId = appId;
        _appSignature = appSignature;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Chartboost cb = Chartboost.sharedChartboost();
                // onCreate receives the activity, credentials and this object as delegate, and
                // runs before onStart and startSession.
                cb.onCreate(UnityPlayer.currentActivity, _appId, _appSignature, ChartboostBridgeAndroid.this);
                cb.onStart(UnityPlayer.currentActivity);
                cb.startSession();
            }
        });
    }

    private void log(String msg) {
        if (debugLogsEnabled)
            Log.i("Chartboost Android Bridge", "ChartboostBridgeAndroid: " + msg);
    }

    /**
     * Returns at once; the result comes later through didCacheInterstitial or
     * didFailToLoadInterstitial.
     */
    public void cacheInterstitial() {
        log("cacheInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Chartboost.sharedChartboost().cacheInterstitial();
            }
        });
    }

    public void showInterstitial() {
        log("showInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Chartboost.sharedChartboost().showInterstitial();
            }
        });
    }

    /**
     * Unlike cache and show, this calls the SDK synchronously on the caller's thread so it can
     * return the answer directly.
     */
    public boolean hasCachedInterstitial() {
        log("hasCachedInterstitial");
        return Chartboost.sharedChartboost().hasCachedInterstitial();
    }

    @Override
    public void didCacheInterstitial(String location) {
        log("didCacheInterstital");
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial,
                location);
    }

    @Override
    public void didClickInterstitial(String location) {
        log("didClickInterstital");
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial,
                location);

    }

    @Override
    public void didCloseInterstitial(String location) {
        log("didCloseInterstitial");
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCloseInterstitial,
                location);
    }

    @Override
    public void didDismissInterstitial(String location) {
        log("didDismissInterstitial");
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial,
                location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        log("didFailToLoadInterstitial");
        // Only the location is sent; the error argument is not passed on, so Unity sees the
        // failure without its reason.
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial,
                location);
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        log("shouldDisplayInterstitial");
        // The location is ignored, so one flag value applies to every location.
        return delegate_shouldDisplayInterstitial;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        log("shouldRequestInterstitial");
        return delegate_shouldRequestInterstitial;
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        log("shouldRequestInterstitialsInFirstSession");
        return delegate_shouldRequestInterstitialsInFirstSession;
    }

    @Override
    public void didShowInterstitial(String location) {
        log("didShowInterstitial");
        UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial,
                location);
    }

}
