/*
 * Connects a Unity game to the Millennial Media interstitial SDK. Unity calls startSession,
 * cacheInterstitial, showInterstitial and hasCachedInterstitial, and SDK events come back through
 * the RequestListener methods, which forward them to Unity with UnitySendMessage. startSession
 * must run first, because it creates the interstitial that the cache and show runnables use. All
 * SDK work is posted to the current Unity activity's UI thread. The hasCachedAd flag is set by
 * requestCompleted and cleared by requestFailed and showInterstitial, so Unity gets an answer at
 * once without asking the SDK.
 */
package com.draderel.millennial;

import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.unity3d.player.UnityPlayer;

public class MillennialAndroidBridge implements RequestListener
{
	/**
	 * When false, log writes nothing, including the messages sent on load and display failures.
	 */
	public boolean debugLogsEnabled = false;
	
	private MMInterstitial mmInterstitial;
	
	/**
	 * Name of the Unity GameObject that receives every callback; each CALLBACK_ constant is a
	 * method name on it, called with an empty string except on load failure.
	 */
	private final String MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME = "MillennialBridgeReceiver";
	
	private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
	private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";
	private final String CALLBACK_didFailToShowInterstitial = "callback_didFailToShowInterstitial";
	private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";
	private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
	
	private boolean hasCachedAd = false;
	
	/**
	 * Returns before the runnable runs, so the interstitial may not exist yet when this returns;
	 * setting this bridge as listener routes load and overlay events to the methods below.
	 */
	public void startSession(final String appId)
	{	
		log("startSession: " + appId);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
            public void run() 
            {
            	MMSDK.initialize(UnityPlayer.currentActivity);
        		mmInterstitial = new MMInterstitial(UnityPlayer.currentActivity);
        		mmInterstitial.setApid(appId);
        		mmInterstitial.setListener(MillennialAndroidBridge.this);
            }
        });
		
		
	}
	
	private void log(String msg)
	{
		if(debugLogsEnabled)
		{
			Log.i("Millennial Android Bridge", "MillennialBridgeAndroid: " + msg);
		}
	}
	
	public void cacheInterstitial()
	{
		log("cacheInterstitial");
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
            public void run() 
            {
        		// Fetches only when no ad is held already, so a repeated call while an ad is
        		// available does nothing and sends no callback.
        		if (!mmInterstitial.isAdAvailable()) 
        		{
        		    mmInterstitial.fetch();
        		}
            }
        });
	}
	
	public void showInterstitial()
	{
		// The flag is cleared as soon as a show is requested, before the UI thread checks
		// availability, so hasCachedInterstitial reports false from here until the next
		// requestCompleted, or until a display fails while the ad stays available.
		hasCachedAd = false;
		
		log("showInterstitial");
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
            public void run() 
            {
            	// With no ad available nothing is displayed and Unity gets no callback at all, not
            	// even the failure one.
            	if (mmInterstitial.isAdAvailable()) 
        		{
        			boolean ready = mmInterstitial.display();
        			if (!ready)
        			{
        				log("Cached ad is not ready to view");
        				// Reads availability again so that an ad still held after a failed display
        				// counts as cached once more.
        				hasCachedAd = mmInterstitial.isAdAvailable();
        				UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToShowInterstitial, "");
        			}
        		}
            }
        });
	}
	
	public boolean hasCachedInterstitial()
	{
		log("hasCachedInterstitial? : " + hasCachedAd);
		
		return hasCachedAd;
	}
	
	// RequestListener implementation
	
	public void MMAdOverlayClosed(MMAd ad) 
	{
		log("MMAdOverlayClosed");
		
		UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, "");
	}

	/**
	 * Fired when the SDK opens the interstitial overlay; this, not display's return value, is what
	 * tells Unity the ad was shown.
	 */
	public void MMAdOverlayLaunched(MMAd ad) 
	{
		log("MMAdOverlayLaunched");
		
		UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, "");
	}

	public void MMAdRequestIsCaching(MMAd ad) 
	{
		
	}

	public void onSingleTap(MMAd ad) 
	{
		
	}

	/**
	 * Sets the flag read by hasCachedInterstitial before notifying Unity, so a query made from the
	 * callback already sees true.
	 */
	public void requestCompleted(MMAd ad) 
	{
		log("didCacheInterstital");
		hasCachedAd = true;
		
		UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, "");
	}

	public void requestFailed(MMAd ad, MMException exception) 
	{
		log("didFailToLoadInterstitial");
		hasCachedAd = false;
		
		// The exception's message becomes the callback argument, the only callback here that sends
		// a non-empty string.
		UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, exception.getMessage());
	}
}
