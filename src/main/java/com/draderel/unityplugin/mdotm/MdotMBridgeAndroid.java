/*
 * Bridges an MdotM interstitial to Unity. startSession builds the ad request and the interstitial
 * view on the UI thread and stores them in fields. cacheInterstitial loads with that request and
 * eventCallback, showInterstitial displays the ad, and hasCachedInterstitial reads the ready flag.
 * eventCallback forwards interstitial events to the Unity object named by
 * MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, always with an empty string argument because the listener
 * methods carry no location; banner events are ignored.
 */
package com.draderel.unityplugin.mdotm;

import android.util.Log;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.view.MdotMInterstitial;
import com.unity3d.player.UnityPlayer;

public class MdotMBridgeAndroid {

    public boolean debugLogsEnabled = true;

    private final String MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME = "MdotMBridgeReceiver";

    private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";

    private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";

    private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";

    private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";

    private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";

    /**
     * Kept so the UI-thread runnable can read the key passed to startSession.
     */
    private String _appId = "";

    /**
     * Returned as-is by the matching should* methods below; they are public so Unity can change
     * them.
     */
    public boolean delegate_shouldRequestInterstitial = true;
    public boolean delegate_shouldDisplayInterstitial = true;
    public boolean delegate_shouldRequestInterstitialsInFirstSession = true;
    
    /**
     * Both stay null until startSession's runnable has run on the UI thread, so cacheInterstitial,
     * showInterstitial and hasCachedInterstitial depend on startSession having been called and
     * processed first.
     */
    MdotMAdRequest request;
    MdotMInterstitial interstitial;
    
    public void startSession(String appId) {
        log("startSession");
        _appId = appId;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
				// Each startSession call builds a fresh request and view, replacing any earlier
				// ones along with their ready state.
				request = new MdotMAdRequest();
				request.setAppKey(_appId);
				request.setVidSupport("0");
				interstitial = new MdotMInterstitial(UnityPlayer.currentActivity);
				interstitial.setStyle(1);
				interstitial.setFrame(true, R.drawable.mdotm_frame, R.drawable.close_button_60x60);
            }
        });
    }

    private void log(String msg) {
        if (debugLogsEnabled)
            Log.i("MdotMAndroidBridge", "MdotMBridgeAndroid: " + msg);
    }

	/**
	 * A single listener instance is passed to every load; the banner callbacks are empty, and
	 * willShowInterstitial and onLeaveApplicationFromInterstitial only log.
	 */
	private MdotMAdEventListener eventCallback = new MdotMAdEventListener() {
		
		@Override
		public void willShowInterstitial() {
			log("willShowInterstital");
		}

		@Override
		public void onReceiveInterstitialAd() {
            log("didCacheInterstital");
            UnityPlayer.UnitySendMessage(MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial,
                    "");
		}

		@Override
		public void onReceiveBannerAd() {
		}

		@Override
		public void onLeaveApplicationFromInterstitial() {
            log("onLeaveApplicationFromInterstitial");
		}

		@Override
		public void onInterstitialDismiss() {
            log("didDismissInterstitial");
            UnityPlayer.UnitySendMessage(MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial,
                    "");
		}

		@Override
		public void onInterstitialAdClick() {
			log("didClickInterstital");
            UnityPlayer.UnitySendMessage(MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial,
                    "");
		}

		@Override
		public void onFailedToReceiveInterstitialAd() {
	        log("didFailToLoadInterstitial");
            UnityPlayer.UnitySendMessage(MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial,
                    "");
		}

		@Override
		public void onFailedToReceiveBannerAd() {
		}

		@Override
		public void onDismissScreen() {
		}

		@Override
		public void onBannerAdClick() {
		}

		@Override
		public void onLeaveApplicationFromBanner() {
		}

		@Override
		public void didShowInterstitial() {
	        log("didShowInterstitial");
	        UnityPlayer.UnitySendMessage(MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial,
                    "");
		}
		
	};
    /**
     * The result arrives later through eventCallback, as onReceiveInterstitialAd or
     * onFailedToReceiveInterstitialAd.
     */
    public void cacheInterstitial() {
    	log("cacheInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	interstitial.loadInterstitial(eventCallback, request);
            }
        });      
    }

    public void showInterstitial() {
        log("showInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	interstitial.showInterstitial(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Reads isInterstitialReady directly on the caller's thread, without posting to the UI thread
     * as cache and show do.
     */
    public boolean hasCachedInterstitial() {
        log("hasCachedInterstitial");
        return interstitial.isInterstitialReady;
    }

    /**
     * The location is ignored; this and the next two methods each return their public flag.
     */
    public boolean shouldDisplayInterstitial(String location) {
        log("shouldDisplayInterstitial");
        return delegate_shouldDisplayInterstitial;
    }

    public boolean shouldRequestInterstitial(String location) {
        log("shouldRequestInterstitial");
        return delegate_shouldRequestInterstitial;
    }

    public boolean shouldRequestInterstitialsInFirstSession() {
        log("shouldRequestInterstitialsInFirstSession");
        return delegate_shouldRequestInterstitialsInFirstSession;
    }

}
