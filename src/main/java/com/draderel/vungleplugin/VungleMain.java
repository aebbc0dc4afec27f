/*
 * Bridges the Vungle ad SDK to Unity: Unity-side code calls these methods, and SDK events come
 * back as UnitySendMessage calls to the scene object VungleAndroidReceiver. The constructor keeps
 * only the application context. initialize passes that context and the app id to the shared
 * VunglePub instance, registers the listener and creates the AdConfig that the option and sound
 * methods edit. playAdWithOptions turns a JSON string of option names and values into setter calls
 * on that one AdConfig and plays with it, so options from one call stay in force for later ones.
 * initialize must run before any method that touches overrideAdConfig.
 */
package com.draderel.vungleplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleMain {

	/**
	 * Callers can clear this to silence the Log helper; the Log.i calls in fromJSON ignore it.
	 */
	public boolean enableDebugLogs = true;
	private final static String TAG = "Vungle Android Bridge";

	 
	/**
	 * Every callback goes to the Unity scene object with this name; the CALLBACK_ strings below
	 * are the method names invoked on it.
	 */
	private final String VUNGLE_CALLBACK_RECEIVER_NAME = "VungleAndroidReceiver";
	private final String CALLBACK_onVideoView = "_callback_onVideoView";
	private final String CALLBACK_onAdStart = "_callback_onAdStart";
	private final String CALLBACK_onCachedAdAvailable = "_callback_onCachedAdAvailable";
	private final String CALLBACK_onAdUnavailable = "_callback_onAdUnavailable";



	private void Log(String msg) {
		if(enableDebugLogs) {
			Log.d(TAG, msg);
		}
	}

	final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * Stays null until initialize runs, so playAdWithOptions, setSoundEnabled and isSoundEnabled
	 * throw NullPointerException if called earlier.
	 */
	private AdConfig overrideAdConfig = null;
	private Context context = null;


	// Set up an EventListener
    private final EventListener vungleListener = new EventListener() {
		@Override
		public void onVideoView(boolean isCompletedView,
				int watchedMillis, int videoDurationMillis) {
//isCompletedView: if the video was viewed in its entirety true otherwise false.
//watchedMillis: the amount of the video viewed in milliseconds (ie. 5000 = 5 seconds).
//videoDurationMillis: the total video duration in milliseconds (ie. 30,000 = 30 seconds).
			int watchedSeconds = watchedMillis / 1000;
			// Integer division truncates, e.g. 5999 ms is logged as 5 seconds; only the log line
			// uses these values.
			int videoDurationSeconds = videoDurationMillis / 1000;
			Log("User just watched " + watchedSeconds + " seconds of a " + videoDurationSeconds + " second ad, which means isCompletedView = " + isCompletedView);
			
			// Unity receives the flag as the text "true" or "false".
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoView, isCompletedView+"");
		}

		@Override
		public void onAdStart() {
			Log("An advertisement just started.");
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdStart, "");
		}

		@Override
		public void onAdEnd() {
			
		}

		@Override
		public void onCachedAdAvailable() {
			Log("An advertisement was cached.");
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onCachedAdAvailable, "");
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log("Advertisement is not available.");
			// The SDK's reason text is passed through unchanged as the message parameter.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdUnavailable, reason);
		}

	};



	public VungleMain(Activity activity) {
		Log("VungleMain started");
		// The application context is stored instead of the activity, so this object keeps no
		// reference to the activity itself.
		this.context = activity.getApplicationContext();
	}

	// Initializing the Vungle SDK
	public void initialize(String appId) {
		Log("initialize with appId: " + appId+", and the context is not null: "+(context != null));
		vunglePub.init(context, appId);
		vunglePub.setEventListener(vungleListener);
		
		//create default AdConfig
		overrideAdConfig = new AdConfig();
	}

	// Setting the Vungle SDK to pause if used in a game.
	// Notifies the SDK that the host Activity is paused.
	public void onPause() {
		Log("onPause");
		vunglePub.onPause();

	}

	// Setting the Vungle SDK to resume if used in a game.
	// Notifies the SDK that the host Activity is resumed.
	public void onResume() {
		Log("onResume");

		vunglePub.onResume();

	}



	// Public API for Ad Preparation.

	// Check to see if an ad is cached
	public boolean isCachedAdAvailable() {
		boolean isCachedAdAvailable = vunglePub.isCachedAdAvailable();
		Log("isCachedAdAvailable: " + isCachedAdAvailable);
		return isCachedAdAvailable;
	}


	// Public API for playing ads.
    public void playAdWithOptions(String extraOptionsString) {
		Log("playAdWithOptions");
        
        //parse the JSON options string into a map of option name to value
        Map<String, String> extraOptionsDictionary = fromJSON(extraOptionsString);
        //fromJSON returns null for empty or malformed options; the ad then plays with the current config
        if(extraOptionsDictionary == null) extraOptionsDictionary = new HashMap<String, String>();
        
        Set<String> keys = extraOptionsDictionary.keySet();
        
        //set the config correctly
        
		String key;
        // Keys are AdConfigOptions constant names, e.g.
        // {"setSoundEnabled":"false","setOrientation":"autoRotate"} turns sound off and enables
        // auto-rotation. Unknown keys are ignored, and options absent from the string keep
        // whatever value an earlier call or setSoundEnabled left.
        if(keys.contains( key = AdConfigOptions.setOrientation.toString())) {
        	Orientation enumValue = getOrientationValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setOrientation(enumValue);
			Log("mapKeys.contains orientation with value: " + enumValue.toString());
        }
        if(keys.contains( key = AdConfigOptions.setSoundEnabled.toString())) {
        	boolean value = getBoolValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setSoundEnabled(value);
			Log("mapKeys.contains setSoundEnabled with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setBackButtonImmediatelyEnabled.toString())) {
        	boolean value = getBoolValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setBackButtonImmediatelyEnabled(value);
			Log("mapKeys.contains setBackButtonImmediatelyEnabled with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivized.toString())) {
        	boolean value = getBoolValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivized(value);
			Log("mapKeys.contains setIncentivized with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivizedUserId.toString())) {
        	String value = getStringValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivizedUserId(value);
			Log("mapKeys.contains setIncentivizedUserId with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivizedCancelDialogTitle.toString())) {
        	String value = getStringValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivizedCancelDialogTitle(value);
			Log("mapKeys.contains setIncentivizedCancelDialogTitle with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivizedCancelDialogBodyText.toString())) {
        	String value = getStringValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivizedCancelDialogBodyText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogBodyText with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivizedCancelDialogCloseButtonText.toString())) {
        	String value = getStringValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivizedCancelDialogCloseButtonText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogCloseButtonText with value: " + value);
        }
        if(keys.contains( key = AdConfigOptions.setIncentivizedCancelDialogKeepWatchingButtonText.toString())) {
        	String value = getStringValueForKey(extraOptionsDictionary, key);
        	overrideAdConfig.setIncentivizedCancelDialogKeepWatchingButtonText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogKeepWatchingButtonText with value: " + value);
        }


		// Plays with the shared config, so settings from earlier calls and from setSoundEnabled
		// apply as well.
		vunglePub.playAd(overrideAdConfig);
    }
    
    public void playAd() {
		Log("playAd Without Options");
		// No config is passed, so overrideAdConfig and the options stored in it are not handed to
		// the SDK for this ad.
		vunglePub.playAd();
    }
    
      
    //string from the unity side
	protected Map<String, String> fromJSON(final String userInfoJSON)
	{
		// Returns null for null, empty or unparsable input; playAdWithOptions treats that as no
		// options.
		if(userInfoJSON == null || userInfoJSON.length() == 0 )
		{
			return null;
		}
		
		final Map<String, String> userInfoMap = new HashMap<String, String>();
		JSONObject jObject;
		
		try
		{
			jObject = new JSONObject(userInfoJSON);
		}
		catch (JSONException e)
		{
			Log.i("Prime31", "failed to parse userInfoJSON: " + e.getMessage());
			return null;
		}
		
		@SuppressWarnings("unchecked")
		Iterator<String> iter = jObject.keys();
		
		while(iter.hasNext())
		{
			final String key = iter.next();

			try
			{
				// A key whose value getString rejects is logged and skipped; the other keys are
				// still returned.
				String value = jObject.getString(key);
				userInfoMap.put(key, value);
			}
			catch (JSONException e)
			{
				Log.i("Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		

		return userInfoMap;
	}
	
    private String getStringValueForKey(Map<String, String> extraOptionsDictionary, String key) {
    	return extraOptionsDictionary.get(key);
    }
    private boolean getBoolValueForKey(Map<String, String> extraOptionsDictionary, String key) {
    	// parseBoolean gives true only for "true" in any letter case, e.g. "TRUE" gives true,
    	// while "yes", "1" or a missing key give false.
    	return Boolean.parseBoolean(extraOptionsDictionary.get(key));
    }
    
	/**
	 * The constant names are the text values accepted for the setOrientation option.
	 */
	enum OrientationOptions {
	    autoRotate, 
	    matchVideo,
	}
	
    private Orientation getOrientationValueForKey(Map<String, String> extraOptionsDictionary, String key) {
    	// matchVideo is the starting value, so only the exact text autoRotate selects
    	// auto-rotation, and any other or missing value ends as matchVideo.
    	Orientation enumValue = Orientation.matchVideo;
    	String value = extraOptionsDictionary.get(key);
    	if(OrientationOptions.autoRotate.toString().equals(value))
    	{
    		enumValue = Orientation.autoRotate;
    	}
    	else if(value == OrientationOptions.matchVideo.toString())
    	{
    		enumValue = Orientation.matchVideo;
    	}
    	return enumValue;
    }

	//Play video w/ sound or not (@return - True means sound enabled.)
    public void setSoundEnabled(boolean soundEnabled) {
		Log("setSoundEnabled: " + soundEnabled);
    	// This edits the shared config, so it holds for later playAdWithOptions calls unless their
    	// options string sets sound again.
    	overrideAdConfig.setSoundEnabled(soundEnabled);
    }
    public boolean isSoundEnabled() {
    	boolean soundEnabled = overrideAdConfig.isSoundEnabled();
		Log("ad soundEnabled: " + soundEnabled);
    	return soundEnabled;
    }
    
    //Ad Options
    public enum AdConfigOptions {
    	/**
    	 * Each constant's name is both the JSON key playAdWithOptions looks for and the AdConfig
    	 * setter that key drives.
    	 */
    	setOrientation,
    	setSoundEnabled,
    	setBackButtonImmediatelyEnabled,
    	setIncentivized,
    	setIncentivizedUserId,
    	setIncentivizedCancelDialogTitle,
    	setIncentivizedCancelDialogBodyText,
    	setIncentivizedCancelDialogCloseButtonText,
    	setIncentivizedCancelDialogKeepWatchingButtonText,
    }


}
