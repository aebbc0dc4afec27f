/*
 * Connects Unity to the NativeX monetization SDK through a lazily created singleton. startSession
 * creates an SDK session, cacheInterstitial fetches an ad and showInterstitial shows one for a
 * single fixed placement, and endSession releases the SDK. Each SDK call is posted to the UI
 * thread of the activity from UnityPluginActivity.getCurrent. Results come back through a
 * SessionListener for sessions and the shared OnAdEvent field for ads, whose handler updates
 * _hasCachedInterstitial and forwards events to the NativeXBridgeReceiver object in Unity.
 */
package com.draderel.nativexplugin;

import android.app.Activity;
import android.util.Log;
import android.view.InflateException;

import com.draderel.unityutilities.UnityPluginActivity;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;
import com.unity3d.player.UnityPlayer;

public class NativeXPlugin 
{	
	private static String NATIVEX_CALLBACK_RECEIVER = "NativeXBridgeReceiver";
	public boolean debugLogsEnabled = false;
	private boolean _hasCachedInterstitial = false;

	private String customPlacement = "customPlacement";
	
	private static NativeXPlugin _instance;
	
	/**
	 * Returns the same instance on every call, creating it on the first.
	 */
	public static NativeXPlugin instance()
	{
		if(_instance == null)
		{
			_instance = new NativeXPlugin();
		}
		return _instance;
	}
	
	private Activity getActivity()
	{
		return UnityPluginActivity.getCurrent();
	}
	
	/**
	 * Catches any exception from the send so that it is logged, when debug logging is on, instead
	 * of reaching the SDK callback that triggered the message.
	 */
	private void UnitySendMessage(String callbackName, String message)
	{
		try
		{
			UnityPlayer.UnitySendMessage(NATIVEX_CALLBACK_RECEIVER, callbackName, message);
		}
		catch(Exception e)
		{
			log("UnitySendMessage error: " + e.getMessage());
		}
	}
	
	private void log(String msg)
	{
		if(debugLogsEnabled)
		{
			Log.i("NativeX Android Bridge", "NativeXBridgeAndroid: " + msg);
		}
	}
	
	public void startSession(final String appId)
	{
		log("startSession: " + appId);
		
		// This try covers only the posting of the runnable. For example, it catches a
		// NullPointerException when no current activity exists, and Unity then receives a failed
		// session. Exceptions thrown later inside run, on the UI thread, are not caught here.
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
					SessionListener sessionListener = new SessionListener()
					{
						public void createSessionCompleted(boolean isSessionCreated, boolean isOfferWallEnabled, String sessionId)
						{
							log("Is session created: success: " + isSessionCreated + " isOfferWallEnabled: " + isOfferWallEnabled + " sessionId: " + sessionId);

							// A session reported as created but with a null id still counts as
							// failed; on success the id itself is passed to Unity as the argument.
							if(isSessionCreated&&sessionId!=null)
							{
								UnitySendMessage("callback_didCreateSession", sessionId);
							}
							else
							{
								UnitySendMessage("callback_didFailToCreateSession", "");
							}
						}
					};

	        		log("MonetizationManager.createSession: " + appId + " : ExampleStudio");
					// Gives createSession the application context rather than the activity; the
					// result arrives later in sessionListener.
					MonetizationManager.createSession(getActivity().getApplicationContext(), appId, "ExampleStudio", sessionListener);
	            }
	        });
		}
	    catch (InflateException ie)
	    {
	    	ie.printStackTrace();
	    }
	    catch (IllegalArgumentException iae)
	    {
	    	iae.printStackTrace();
	    }
		catch (NullPointerException e)
		{
			e.printStackTrace();
			UnitySendMessage("callback_didFailToCreateSession", "");
		}
	}

	public void endSession()
	{
		log("endSession");
		
		getActivity().runOnUiThread(new Runnable()
		{
	        public void run()
	        {
				MonetizationManager.release();
	        }
	    });
	}
	
	/**
	 * Returns the flag kept by the event handler: true after FETCHED, false after DISMISSED,
	 * ERROR, NO_AD or the user leaving the app, and unchanged by DISPLAYED.
	 */
	public boolean hasCachedInterstitial()
	{
		return _hasCachedInterstitial;
		
	}

	/**
	 * Asks the SDK directly: true only when it reports a non-null session id.
	 */
	public boolean hasSession()
	{
		boolean hasSession = true;
		if (MonetizationManager.getSessionId()==null)
			hasSession = false;
		
		log("hasSession: " + hasSession);
		return hasSession;
	}
	
	public void showInterstitial()
	{
		getActivity().runOnUiThread(new Runnable() 
		{
            public void run() 
            {
    			// Uses the same placement and listener as cacheInterstitial, so display and
    			// dismiss events arrive in the same switch as fetch results.
    			MonetizationManager.showAd(getActivity(), customPlacement, event);
            }
        });
	}
	
	public void cacheInterstitial()
	{
		getActivity().runOnUiThread(new Runnable() 
		{
            public void run() 
            {
    			log("cacheInterstitial: sessionID: " + MonetizationManager.getSessionId());
      			MonetizationManager.fetchAd(getActivity(), customPlacement, event);
            }
        });
	}
	
	public void onAdDismissed(String message)
	{
		log("onAdDismissed, message: " + message);
		
		UnitySendMessage("callback_didDismissInterstitial", message);
	}
	
	public void onAdRequestedFailed(String message)
	{
		log("onAdRequestedFailed, message: " + message);
		
		UnitySendMessage("callback_didFailToLoadInterstitial", message);
	}
	
	public void onAdRequestedLoaded(String message)
	{
		log("onAdRequestedLoaded, message: " + message);

		UnitySendMessage("callback_didCacheInterstitial", message);
	}
	
	public void onAdDisplayed(String message)
	{
		log("onAdDisplayed, message: " + message);
		
		UnitySendMessage("callback_didDisplayInterstitial", message);
	}

	/**
	 * Shared by fetchAd and showAd; the placement id, not an error text, is what every forwarded
	 * callback passes to Unity.
	 */
	private OnAdEvent event = new OnAdEvent() {

	@Override public void onEvent(AdEvent adEvent, String placementID) {

		Log.d("Ad Event", placementID);
		
		switch (adEvent)
		{

			case DISMISSED:
				_hasCachedInterstitial = false;
				onAdDismissed(placementID);
				break;
			
			case DISPLAYED:
				onAdDisplayed(placementID);
				break;

			// ERROR and NO_AD both clear the flag and reach Unity as the same load-failure
			// callback, so Unity cannot tell them apart.
			case ERROR:
				_hasCachedInterstitial = false;
				onAdRequestedFailed(placementID);
				break;

			case FETCHED:
			{
				_hasCachedInterstitial = true;
				onAdRequestedLoaded(placementID);
				break;
			}

			case NO_AD:
			{
				_hasCachedInterstitial = false;
				onAdRequestedFailed(placementID);
				break;
			}
			
			// Clears the flag but sends nothing to Unity.
			case USER_NAVIGATES_OUT_OF_APP:
				_hasCachedInterstitial = false;
				break;

			default:
				break;
		}
	}
	};

}
