/*
 * Bridges calls from a Unity game to the Flurry analytics and ads SDKs through one lazily created
 * FlurryMain object, and reports ad events back to Unity as messages. The public SDK methods,
 * except isAdAvailable, log when DEBUG is set and then post their SDK call to the activity's UI
 * thread with runOnUiThread, so they return before the call has run. Ad fetch and display share
 * one full-screen RelativeLayout that prepLayout builds on first use. initFlurryAds registers the
 * object as the ad listener, which lets the callback methods forward each ad event to the Unity
 * object named by callbackObjectName.
 */
package com.draderel.flurrysdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.draderel.unityutilities.UnityPluginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryMain implements FlurryAdListener {
    private static final String TAG = "FlurryMain";
	/**
	 * Gates only the Log.d calls in this class; fromJSON logs its parse failures whether or not
	 * this is set.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Set by the first instance() call; every later call returns this same object.
	 */
	private static FlurryMain _instance;
	/**
	 * Captured from UnityPluginActivity.getCurrent() when the singleton is built, and then used
	 * both as the thread to post work to and as the context handed to the SDKs.
	 */
	public static Activity _activity;
	/**
	 * Read at send time by each callback, so changing it redirects later messages to another Unity
	 * object.
	 */
	public static String callbackObjectName = "FlurryAndroidManager";
	
	/**
	 * The constructor runs only on the first call, so the activity captured is the one current at
	 * that moment.
	 */
	public static FlurryMain instance() {
		if(_instance == null)
			_instance = new FlurryMain();
		return _instance;
	}
	
	private FlurryMain() {
		_activity = UnityPluginActivity.getCurrent();
		if(DEBUG) Log.d(TAG, "FlurryMain started");
	}
	
	public void onStartSession(final String apiKey) {
		if(DEBUG) Log.d(TAG, "onStartSession");
		// Posting means the session starts after this method returns. Runnables posted from one
		// thread run in the order posted, so onStartSession followed by logEvent keeps that order.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onStartSession(_activity, apiKey);
			}
		});
	}
	public void onEndSession() {
		if(DEBUG) Log.d(TAG, "onEndSession");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onEndSession(_activity);
			}
		});
	}
	public void setContinueSessionMillis(final long milliseconds) {
		if(DEBUG) Log.d(TAG, "setContinueSessionMillis");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setContinueSessionMillis(milliseconds);
			}
		});
	}
	public void logEvent(final String eventName) {
		if(DEBUG) Log.d(TAG, "logEvent: " + eventName);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.logEvent(eventName);
			}
		});		
	}
	public void logTimedEvent(final String eventName) {
		if(DEBUG) Log.d(TAG, "logTimedEvent: " + eventName);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// The true flag starts a timed event, which endTimedEvent later closes by the same
				// event name.
				FlurryAgent.logEvent(eventName, true);
			}
		});
	}
	public void logEventWithParams(final String eventName, final String jsonParams) {
		if(DEBUG) Log.d(TAG, "logEvent" + eventName + "-  WithParams: " + jsonParams);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Parsing happens on the UI thread. fromJSON returns null for empty or malformed
				// JSON, and that null is passed on to the SDK as the parameter map.
				Map<String, String> map = fromJSON(jsonParams);
				FlurryAgent.logEvent(eventName, map);
			}
		});
	}
	public void logTimedEventWithParams(final String eventName, final String jsonParams) {
		if(DEBUG) Log.d(TAG, "logTimedEvent" + eventName + "-  WithParams: " + jsonParams);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Map<String, String> map = fromJSON(jsonParams);
				FlurryAgent.logEvent(eventName, map, true);
			}
		});
	}
	public void endTimedEvent(final String eventName) {
		if(DEBUG) Log.d(TAG, "endTimedEvent");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.endTimedEvent(eventName);
			}
		});
	}
	public void onPageView() {
		if(DEBUG) Log.d(TAG, "onPageView");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onPageView();
			}
		});
	}
	public void onError(final String errorId, final String message, final String errorClass) {
		if(DEBUG) Log.d(TAG, "onError");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onError(errorId, message, errorClass);
			}
		});
	}
	public void setUserId(final String userId) {
		if(DEBUG) Log.d(TAG, "setUserId");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setUserId(userId);
			}
		});
	}
	public void setAge(final int age) {
		if(DEBUG) Log.d(TAG, "setAge");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setAge(age);
			}
		});
	}
	
	
	
	
	
	
	
	public void initFlurryAds(final String adSpace) {
		if(DEBUG) Log.d(TAG, "initFlurryAds");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Registering the singleton as listener is what routes later ad events to the
				// callback methods below; no ad callback reaches Unity until this runnable has
				// run.
				FlurryAds.initializeAds(_activity);
                FlurryAds.setAdListener(_instance);
			}
		});
	}
	public void fetchAdsForSpace(final String adSpace) {
		if(DEBUG) Log.d(TAG, "fetchAdsForSpace");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
		    	// The layout is built lazily on the UI thread with alignment 2, which centres it.
		    	// Fetch and display share it, so whichever of them runs first creates it.
		    	if(_layout == null) 
		    		prepLayout(2);
				
				FlurryAds.fetchAd (_activity, adSpace,  _layout, FlurryAdSize.FULLSCREEN);		
			}
		});
	}
	public void displayAd(final String adSpace) {
		if(DEBUG) Log.d(TAG, "showAd");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
		    	if(_layout == null) 
		    		prepLayout(2);
				
				FlurryAds.displayAd(_activity, adSpace, _layout);
			}
		});
	}
	public boolean isAdAvailable(String adSpace) {
		if(DEBUG) Log.d(TAG, "isAdAvailable");
		// Runs on the caller's thread rather than being posted. Its answer reflects the SDK state
		// at call time, before any fetch that is still queued has run.
		return FlurryAds.isAdAvailable(_activity, adSpace, FlurryAdSize.FULLSCREEN, 0);
	}
	public void setLocation(final float latitude, final float longitude) {
		if(DEBUG) Log.d(TAG, "setLocation");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.setLocation(latitude, longitude);
			}
		});
	}
	public void setUserCookies(final Map<String, String> cookies) {
		if(DEBUG) Log.d(TAG, "setUserCookies");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.setUserCookies(cookies);
			}
		});
	}
	public void ClearUserCookies() {
		if(DEBUG) Log.d(TAG, "ClearUserCookies");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.clearUserCookies();			}
		});
	}	
	
	
	public void SetTestAds(final boolean testAds) {
		if(DEBUG) Log.d(TAG, "SetTestAds");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.enableTestAds(testAds);
			}
		});
	}	

    /**
     * The container handed to the SDK for fetched and displayed ads. Only prepLayout creates or
     * re-attaches it, and here prepLayout is called only from UI-thread runnables.
     */
    protected RelativeLayout _layout;
    
	/*
	 flurry listener
	*/
    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		if(DEBUG) Log.d(TAG, "shouldDisplayAd");
        if(type == FlurryAdType.VIDEO_TAKEOVER) {}
        // Returns true for every ad type, so this listener never holds back an ad.
        return true;
    }

    @Override
    public void spaceDidReceiveAd(String adSpace) {
		if(DEBUG) Log.d(TAG, "spaceDidReceiveAd");
		// Each callback below sends the ad space name as the payload to a Unity method named the
		// same as the callback.
		UnityPluginActivity.unitySendMessage(callbackObjectName, "spaceDidReceiveAd", adSpace);		
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {
		if(DEBUG) Log.d(TAG, "spaceDidFailToReceiveAd");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "spaceDidFailToReceiveAd", adSpace);		
    }

    /**
     * A successful render is not forwarded to Unity; only onRenderFailed reports a render outcome.
     */
    @Override
    public void onRendered(String adSpace) {
    }

    @Override
    public void onAdClosed(String adSpace) {
		if(DEBUG) Log.d(TAG, "onAdClosed");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdClosed", adSpace);		
    }

    @Override
    public void onApplicationExit(String adSpace) {
		if(DEBUG) Log.d(TAG, "onApplicationExit");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onApplicationExit", adSpace);		
    }

    @Override
    public void onAdOpened(String adSpace) {
		if(DEBUG) Log.d(TAG, "onAdOpened");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdOpened", adSpace);		
    }

    @Override
    public void onRenderFailed(String adSpace) {
		if(DEBUG) Log.d(TAG, "onRenderFailed");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onRenderFailed", adSpace);		
    }

    @Override
    public void onAdClicked(String adSpace) {
		if(DEBUG) Log.d(TAG, "onAdClicked");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdClicked", adSpace);		
    }

    @Override
    public void onVideoCompleted(String adSpace) {
		if(DEBUG) Log.d(TAG, "onVideoCompleted");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onVideoCompleted", adSpace);		
    }

	
    protected void prepLayout(int alignment) {
        if(_layout == null) {
        	_layout = new RelativeLayout(_activity);
        } else {
	        // A view can have only one parent, and addContentView throws for a view that is
	        // already attached, so an existing layout is detached first. The cast assumes the
	        // parent is a FrameLayout.
	        FrameLayout parentView = (FrameLayout) _layout.getParent();
	        if(parentView != null)
	            parentView.removeView(_layout);
        }
        
        // Both dimensions fill the parent, so the layout covers the whole content area and gravity
        // alone places the ad inside it.
        _activity.addContentView(_layout,	new LinearLayout.LayoutParams(
	        								LinearLayout.LayoutParams.FILL_PARENT, 
	            							LinearLayout.LayoutParams.FILL_PARENT));
        
        // Alignment 0 places the ad bottom-centre, 1 top-centre and 2 centre; any other value
        // leaves gravity at 0.
        int gravity = 0;
        switch(alignment) {
        case 0:
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            break;
        case 1:
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            break;
        case 2:
            gravity = Gravity.CENTER;
            break;
        }
        _layout.setGravity(gravity);
    }    
    
	
	
    protected Map<String, String> fromJSON( String json )
    {
    	// Returns null for null or empty input and for text that is not a JSON object. Otherwise
    	// each top-level key maps to its value as a string, e.g. {"level":3,"mode":"hard"} gives
    	// level="3" and mode="hard".
    	if( json == null || json.length() == 0 )
    		return null;

    	Map<String, String> map = new HashMap<String, String>();
    	
    	// create a JSONObject from the incoming data and iterate over its keys
		JSONObject jObject;
		try
		{
			jObject = new JSONObject( json );
		}
		catch( JSONException e )
		{
			Log.i( "Prime31", "failed to parse userInfoJSON: " + e.getMessage() );
			return null;
		}
		
		Iterator<String> iter = jObject.keys();
		while( iter.hasNext() )
		{
			String key = iter.next();

			// now, get the actual value for the key
			String strValue = null;
			// A key whose value cannot be read as a string is logged and skipped, so the rest of
			// the map is still returned.
			try
			{
				strValue = jObject.getString( key );
				map.put( key, strValue );
			}
			catch( JSONException e )
			{
				Log.i( "Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage() );
			}
		}
    	
    	return map;
    }	
	
    
}
