/*
 * Bridges a Unity game to the AdColony Android SDK. Unity code calls methods on the shared
 * instance, which forward to AdColony, mostly on the Unity activity's UI thread. The SDK's
 * listener callbacks become UnitySendMessage calls to one named receiver object, with fields
 * joined by ";". configure must run first, and it registers this object as the V4VC and
 * availability listener. A play request records the ad and its zone in _currentAd and
 * _currentZoneID, and further play requests are refused until the attempt-finished callback for
 * that ad clears them.
 */
package com.draderel.adcolony;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.unity3d.player.UnityPlayer;

public class AdColonyMain implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener
    {       
    	/**
    	 * Creates the shared instance on first use. The constructor is public, so other instances
    	 * can exist, but only the one configure is called on receives V4VC and availability
    	 * callbacks.
    	 */
    	public static AdColonyMain instance () {
    		if (_instance == null) {_instance = new AdColonyMain();}
    		return _instance;
    	}
    	private static AdColonyMain _instance;

    	public AdColonyMain() {}
    	
    	// Configuration Fields
    	private final String ADCOLONY_CALLBACK_RECEIVER_NAME = "AdColonyAndroidReceiver";
    	/**
    	 * Joins the fields of each payload, so a zone ID or reward name containing ";" would add
    	 * an extra field.
    	 */
    	private final String PARAMETER_SEPARATOR = ";";
    	/**
    	 * These four values name methods on the receiver object, not SDK events.
    	 */
    	private final String CALLBACK_onAdAttemptFinished = "OnAdColonyVideoFinished";
    	private final String CALLBACK_onAdStartedInZone = "OnAdColonyVideoStarted";
    	private final String CALLBACK_onV4VCResultSuccess = "OnAdColonyV4VCResultSuccess";
    	private final String CALLBACK_onV4VCResultFailed = "OnAdColonyV4VCResultFailed";
    	
    	// Ad tracking (+ Ad Query Helpers)
    	private AdColonyAd _currentAd = null;
    	/**
    	 * Zone of _currentAd, or empty when no ad is recorded; the started and reward messages
    	 * send it as it stands.
    	 */
    	private String _currentZoneID = "";
    	/**
    	 * Allows one ad at a time: false from the moment a play request records an ad until the
    	 * attempt-finished callback for that same ad clears it.
    	 */
    	private boolean canShowNewAd() {
    		return _currentAd == null;
    	}
    	
    	// Configuration tracking
    	private boolean _configured = false;
    	
    	// AdColony Preferences
    	public boolean activatePopups = true;
    	
    	// Logging
        private static final String ADCOLONY_ANDROID_BRIDGE = "AdColony Android Bridge";
        /**
         * These flags gate log and logErr only; configure's warnings go through Log.w directly and
         * ignore them.
         */
        public boolean debugLogEnabled = true;
        public boolean errorLogEnabled = true;
        private void log(String msg) {
        	if (debugLogEnabled) Log.i (ADCOLONY_ANDROID_BRIDGE, "AdColonyBridgeAndroid: " + msg);
        }
        private void logErr(String msg) {
        	if (errorLogEnabled) Log.e (ADCOLONY_ANDROID_BRIDGE, "AdColonyBridgeAndroid: " + msg);	        	
        }
        
        // -- 
        // Main Interface
        // --
        
        public void configure(final String clientOptions, final String appId, final String[] zoneIDs)
        {
        	// A repeat call only warns, so the app ID, zones and listeners from the first call
        	// stay in effect.
        	if (_configured) 
        	{        		
        		Log.w(ADCOLONY_ANDROID_BRIDGE, "AdColonyBridgeAndroid has already been configured. Ignoring new parameters.");
        		Log.w(ADCOLONY_ANDROID_BRIDGE, "Do not call configure() more than once.");
        	}
        	else
        	{
        		log ("configure");        		
        		// Set before the runnable runs, so a second call made before the UI thread gets to
        		// it is still ignored.
        		_configured = true;

        		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        			public void run() 
        			{
						// No ad listener is registered here; each ad gets this object through
						// withListener when it is played.
						AdColony.configure(UnityPlayer.currentActivity, clientOptions, appId, zoneIDs);
						AdColony.addV4VCListener(AdColonyMain.this);
						AdColony.addAdAvailabilityListener(AdColonyMain.this);
        			}
        		});
        	}
        }
        
        public void setCustomID(final String customID) 
        {
        	log("setCustomID");

        	// The ID is set inside a posted runnable, so a getCustomID call right after this one
        	// may still return the previous value.
        	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
        		public void run() 
        		{
					AdColony.setCustomID(customID);
        		}
        	});
        }
        
        public String getCustomID() 
        {
        	log("getCustomID");
        	// Reads straight from the SDK on the calling thread, without going through the UI
        	// thread as the setters do.
        	return AdColony.getCustomID();
        }

        public void setDeviceID(final String deviceID) 
        {
        	log("setDeviceID");

			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				public void run() {
					AdColony.setDeviceID(deviceID);
				}
        	});
        }
        
        public String getDeviceID() 
        {
        	log("getDeviceID");
        	return AdColony.getDeviceID();
        }
        
        // -- 
        // Ad Entitlement Interface
        // -- 

        // Plays a V4VC ad if views are available for the zone, otherwise a plain video ad.
        public void playVideoAdForZoneWithPopups(final String zoneID, final boolean prePopupV4VC, final boolean postPopupV4VC)
        {
		    log("playVideoAdForZoneWithPopups");	        	
		    
		    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		        public void run() 
		        {	      
		        	// Checked on the UI thread, where _currentAd is set, so a second request
		        	// posted before the first has run is refused.
		        	if (!canShowNewAd())
		        	{
		        		logErr("Already showing an ad.");
		        		return;
		        	}
		        	// The V4VC ad is built only to test its remaining views; with 0 views left the
		        	// zone still plays, as a plain AdColonyVideoAd that earns no reward.
		        	AdColonyV4VCAd adV4VC = new AdColonyV4VCAd(zoneID).withListener(AdColonyMain.this);
		        	if (adV4VC.getAvailableViews() > 0)
		        	{
			        	// Recorded before show so the listener callbacks can compare the ad they
			        	// receive against it.
			        	_currentAd = adV4VC;
			        	_currentZoneID = zoneID;
			        	
			        	// A dialog appears only when both the caller's flag and activatePopups are
			        	// true; prePopupV4VC true with activatePopups false shows no confirmation
			        	// dialog.
			        	adV4VC
			        		.withConfirmationDialog(prePopupV4VC && activatePopups)
			        		.withResultsDialog(postPopupV4VC && activatePopups)
			        		.show();
		        	}
		        	else
		        	{
		        		AdColonyVideoAd ad = new AdColonyVideoAd (zoneID).withListener(AdColonyMain.this);
		        		_currentAd = ad;
		            	_currentZoneID = zoneID;
		        		ad.show();
		        	}
		        }
		    });
        }
        
        // -- 
        // V4VC Interface
        // -- 

        public boolean isVirtualCurrencyRewardAvailableForZone(String zoneID) 
        {
        	log("isVirtualCurrencyRewardAvailableForZone");
        		
        	// Each query builds a new ad object that gets no listener and is never shown, used
        	// only to read its values.
        	AdColonyV4VCAd ad = new AdColonyV4VCAd (zoneID);
        	return ad.getAvailableViews() > 0;
        }
        
        public String getVirtualCurrencyNameForZone(String zoneID)
        {
        	log("getVirtualCurrencyNameForZone");
        	
        	AdColonyV4VCAd ad = new AdColonyV4VCAd (zoneID);
        	return ad.getRewardName();
        }
        
        public int getVirtualCurrencyRewardsAvailableTodayForZone(String zoneID) 
        {
        	log("getVirtualCurrencyRewardsAvailableTodayForZone");
        	logErr ("This implementation is questionable.");
        	
        	AdColonyV4VCAd ad = new AdColonyV4VCAd (zoneID);
        	// Same count that playVideoAdForZoneWithPopups compares with zero to choose between a
        	// V4VC and a plain ad.
        	return ad.getAvailableViews();
        }
        
        public int getVirtualCurrencyRewardAmountForZone(String zoneID) 
        {
        	log("getVirtualCurrencyRewardAmountForZone");
        	logErr ("This implementation is questionable.");
        	AdColonyV4VCAd ad = new AdColonyV4VCAd (zoneID);
        	return ad.getRewardAmount();
        }
		
        // The currency name is not used; the values come from the default V4VC ad.
        public int getVideosPerReward(String currencyName) 
        {
        	log("getVideosPerReward");
        	logErr ("This implementation is questionable.");
		
        	// Built without a zone, so the result is the same whatever currencyName is.
        	AdColonyV4VCAd ad = new AdColonyV4VCAd();
        	return ad.getViewsPerReward();
        }
        
        public int getVideoCreditBalance(String currencyName) 
        {
        	log("getVideoCreditBalance");
        	logErr ("This implementation is questionable.");
        	
        	AdColonyV4VCAd ad = new AdColonyV4VCAd();
        	// Views already made toward the next reward: with 3 views per reward and 1 remaining,
        	// this returns 2.
        	return ad.getViewsPerReward() - ad.getRemainingViewsUntilReward();
        }
        
        public boolean videoAdCurrentlyRunning()
        {
        	log("videoAdCurrentlyRunning");
        	logErr ("This implementation is questionable.");
        	
        	// True from the moment a play request records its ad on the UI thread until the
        	// matching attempt-finished callback.
        	return _currentAd != null;
        }
 
        // -- 
        // Listener Overriding / Callback Functions
        // -- 
        // Important: You MUST implement these in order to receive callbacks from
        // Important: AdColony objects!
        
		// AdColonyV4VCListener -
		@Override
	    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	    {
        	log("onAdColonyV4VCReward");
	    	AdColonyV4VCAd currentV4VC = null;
	    	// The reward name is taken only when the recorded ad is a V4VC ad; otherwise the name
	    	// field stays empty.
	    	if (_currentAd instanceof AdColonyV4VCAd) currentV4VC = (AdColonyV4VCAd)_currentAd;
	        
	    	StringBuilder unitymsg = new StringBuilder();
	    	// Payload is "success;name;amount;zone", such as "1;Coins;10;zoneA"; the success
	    	// callback name is used for either outcome, and the first field, 1 or 0, carries it.
	    	unitymsg.append(reward.success() ? 1 : 0);
	    	unitymsg.append(PARAMETER_SEPARATOR);
	    	unitymsg.append(currentV4VC != null ? currentV4VC.getRewardName() : "");
	    	unitymsg.append(PARAMETER_SEPARATOR);
	    	unitymsg.append(reward.amount());
	    	unitymsg.append(PARAMETER_SEPARATOR);
	    	unitymsg.append(_currentZoneID);
	    	UnityPlayer.UnitySendMessage (	ADCOLONY_CALLBACK_RECEIVER_NAME, 
	    									CALLBACK_onV4VCResultSuccess, 
	    									unitymsg.toString());
	    }
    
		// AdColonyAdListener
		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) 
	    {
        	log("onAdColonyAdAttemptFinished");
        	// Callbacks for any other ad are only logged, and the recorded ad stays in place.
        	if (ad == _currentAd)
        	{        	
	        	StringBuilder unitymsg = new StringBuilder();
	        	// Payload is shown flag, zone, then free text, such as "1;zoneA; Shown:true
	        	// NotShown:false ..."; the text field begins with a space.
	        	unitymsg.append(ad.shown() ? 1 : 0);
	        	unitymsg.append(PARAMETER_SEPARATOR);
	        	unitymsg.append(_currentZoneID);
	        	unitymsg.append(PARAMETER_SEPARATOR);
	        	unitymsg.append(" Shown:" + ad.shown());
	        	unitymsg.append(" NotShown:" + ad.notShown());
	        	unitymsg.append(" Skipped:" + ad.skipped());
	        	unitymsg.append(" Cancelled:" + ad.canceled());
	        	unitymsg.append(" NoFill:" + ad.noFill());
	
	        	// Cleared here so the next play request passes canShowNewAd.
	        	_currentAd = null;
	        	_currentZoneID = "";
	
	        	UnityPlayer.UnitySendMessage (	ADCOLONY_CALLBACK_RECEIVER_NAME,
	        									CALLBACK_onAdAttemptFinished,
	        									unitymsg.toString());
	        	
	        	// Any unsuccessful attempt is also reported as a failed V4VC result.
	        	if (ad.notShown() || ad.skipped() || ad.canceled() || ad.noFill())
	        	{
	        		// Sends the same payload again under the failed name; an attempt with none of
	        		// these flags set sends only the finished message.
	        		UnityPlayer.UnitySendMessage (	ADCOLONY_CALLBACK_RECEIVER_NAME, 
        											CALLBACK_onV4VCResultFailed, 
        											unitymsg.toString() );
	        	}
	        	
	        	log(unitymsg.toString());
        	}
        	else
        	{
        		logErr("Received onAdColonyAdAttemptFinished for a different ad than expected.");
        	}
	    }	    

		// AdColonyAdListener
		@Override
        public void onAdColonyAdStarted(AdColonyAd ad)
	    {
			log("onAdColonyAdStarted");
        	// A mismatch is only logged; the started message is still sent with the recorded zone.
        	if (_currentAd != ad)
        	{
        		logErr("Received onAdColonyAdStarted for a different ad than expected.");
        	}
        	UnityPlayer.UnitySendMessage(ADCOLONY_CALLBACK_RECEIVER_NAME, CALLBACK_onAdStartedInZone, _currentZoneID);
	    }	    

	    // In the case that Ad Availability Changes
		public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
	    {
			// Availability changes are only logged; nothing is forwarded to Unity.
			log("AdColony - Ad Availability Change - Available: " + available + " msg: " + zone_id);
	    }
}
