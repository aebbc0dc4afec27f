/*
 * Connects a Unity game to a single InMobi interstitial. startSession initialises the SDK and
 * creates the interstitial on the activity's UI thread, cacheInterstitial loads it, and
 * showInterstitial shows it once its state is READY. The object registers itself as the
 * interstitial's listener, and its load, failure, show, dismiss and click callbacks become
 * UnitySendMessage calls to the InmobiBridgeReceiver object. startSession has to run first,
 * because the other methods use the interstitial it creates.
 */
package com.draderel.inmobi;

import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class InmobiBridgeAndroid implements IMInterstitialListener {

	/**
	 * Public switch for log(). It is off by default, so the bridge writes nothing unless a caller
	 * sets it.
	 */
	public boolean debugLogsEnabled = false;
	private final String INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME = "InmobiBridgeReceiver";

	/**
	 * Null until the runnable posted by startSession has run on the UI thread, so a call made
	 * right after startSession from another thread can still find it null.
	 */
	IMInterstitial _inmobiInstance;
	
	private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
	private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";	
	private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
	private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";
	private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";
	
	
	private void log(String msg) {
		if(debugLogsEnabled) Log.i("InmobiBridgeAndroid", "InmobiBridgeAndroid: " + msg);
	}
	
	
	public void startSession(final String appId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	log("init: " + appId);
		    	InMobi.initialize(UnityPlayer.currentActivity, appId);
		    	_inmobiInstance = new IMInterstitial(UnityPlayer.currentActivity, appId);
		    	_inmobiInstance.setIMInterstitialListener(InmobiBridgeAndroid.this); 
		    }
		});
	}
	
	/**
	 * Returns false both before the interstitial exists and whenever its state is anything other
	 * than READY. It never starts a load.
	 */
	public boolean hasCachedInterstitial(){
		boolean hasCached = false;
		if(_inmobiInstance != null){
			if(_inmobiInstance.getState() == IMInterstitial.State.READY) {
				hasCached = true;
			} 
			log("hasCachedInterstitial? " + hasCached + " inmobiInstance: " + _inmobiInstance.hashCode());
		}
		return hasCached;
	}
	
	public void showInterstitial(){
		log("showInterstitial");
		// State is checked on the caller's thread and show is posted only when the ad is ready, so
		// an early call does nothing and sends no callback.
		if(_inmobiInstance.getState() == IMInterstitial.State.READY) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	_inmobiInstance.show();
			    }
			});
			 
		}
	}
	
	public void cacheInterstitial(){
		log("cacheInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				_inmobiInstance.loadInterstitial();
		    }
		});
	}	
	
	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {
		log("onDismissInterstitialScreen");
		UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, "");
	}


	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
		log("onInterstitialFailed: " + errorCode);
		// The payload is the error code's string form. Load, show and dismiss send an empty
		// string, and clicks send the interaction map's toString.
		UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, errorCode.toString());
	}
	@Override
	public void onInterstitialInteraction(IMInterstitial ad,
			Map<String, String> params) {
		log("onInterstitialInteraction");
		UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial, params.toString());
	}
	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
		log("onInterstitialLoaded");
		UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, "");
	}
	/**
	 * Leaving the application is only logged and is not forwarded to Unity.
	 */
	@Override
	public void onLeaveApplication(IMInterstitial ad) {
		log("onLeaveApplication");
	}
	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
		log("onShowInterstitialScreen");
		UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, "");
	}
}
