/*
 * Connects the Facebook Android SDK session to a Unity game. Unity-side calls create and open one
 * active Session, request permissions, show web dialogs and send Graph requests. Results come back
 * asynchronously as JSON strings, sent with UnityPluginActivity.unitySendMessage to a named game
 * object. init must run first: it stores the callback object name and status cookie, registers the
 * plugin with the current activity, and installs the active session that every later method finds
 * through Session.getActiveSession. Dialog and request calls carry a caller-chosen cookie that is
 * echoed back so Unity can match replies to calls; a cookie of 0 means no reply is sent.
 */
package com.draderel.unityplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.draderel.unityutilities.BaseUnityPlugin;
import com.draderel.unityutilities.JSONUtils;
import com.draderel.unityutilities.UnityPluginActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one set of callback settings shared by all calls. The Facebook session itself is not held
 * in a field; each method fetches the SDK's process-wide active session when it runs.
 */
public class FacebookSession extends BaseUnityPlugin {
    
	private static final String TAG = "FacebookSession";
	/**
	 * These are the method names invoked on the Unity game object named in init, and each receives
	 * a single JSON string argument.
	 */
	private static final String UNITY_MESSAGE_STATE_CHANGED      = "OnFacebookSessionStateChanged";
	private static final String UNITY_MESSAGE_DIALOG_COMPLETE    = "OnFacebookSessionDialogComplete";
	private static final String UNITY_MESSAGE_REQUEST_COMPLETE   = "OnFacebookSessionRequestComplete";

	/**
	 * Echoed as "cookie" in every state-change message, so Unity can tell which init a
	 * notification belongs to.
	 */
	private int _statusCallbackCookie = 0;
	/**
	 * Null until init succeeds. While null, onStatusCallback, onDialogComplete and
	 * onRequestComplete send nothing to Unity.
	 */
	private String _callbackGameObjectName = null;
	/**
	 * The same callback instance is added to the session in init and set on the open request in
	 * openForRead, so state changes from both paths reach onStatusCallback.
	 */
	private Session.StatusCallback _statusCallback = new SessionStatusCallback();

	/**
	 * Compared against android.util.Log priorities, and a message is logged only when its priority
	 * is at least this value. For example, with WARN (5), verbose (2) and debug (3) lines are
	 * skipped, while errors (6) still print.
	 */
	private int _logLevel = Log.WARN;
	/**
	 * Read permissions parsed in init and applied when openForRead opens the session. The value is
	 * null when init received a null string.
	 */
	private List<String> _permissions = null;
	private SessionDefaultAudience _defaultAudience = SessionDefaultAudience.NONE;
	

	/**
	 * Forwards login activity results to the active session, so the SDK can finish a login or
	 * permission flow started here. The call only arrives because init registered this plugin with
	 * the activity.
	 */
	@Override
	public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "onActivityResult");
		super.onActivityResult(currentActivity, requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if(session != null)
		{
			session.onActivityResult(currentActivity, requestCode, resultCode, data);
		}
	}

	/**
	 * Also reapplies the SDK logging behaviours. Setting DEBUG or lower turns SDK request and
	 * cache logging on, and any higher level clears it.
	 */
	public void setLoggingLevel(int logLevel)
	{
		_logLevel = logLevel;
		refreshFacebookSDKLoggingSettings();
	}

	/**
	 * Returns false and changes no state when no UnityPluginActivity is current. Each successful
	 * call builds a new session and replaces the active one, so later calls no longer use any
	 * session opened before. permissions is comma-separated: for example, "email,user_friends"
	 * becomes two entries. defaultAudience must be ONLY_ME, FRIENDS or EVERYONE; any other value
	 * gives NONE.
	 */
	public boolean init( String permissions, String defaultAudience, String callbackGameObjectName, int statusCallbackCookie )
	{
		// Runs before the first log line, so the SDK settings match _logLevel even when
		// setLoggingLevel was never called.
		refreshFacebookSDKLoggingSettings();
		
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "init(permissions = \"" + permissions + "\", callbackGameObjectName = \"" + callbackGameObjectName + "\", statusCallbackCookie = " + statusCallbackCookie + ")");
		boolean success = false;
		UnityPluginActivity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			_callbackGameObjectName = callbackGameObjectName;
			_statusCallbackCookie = statusCallbackCookie;
			
			// Registration is what lets onActivityResult receive the login activity's result.
			activity.addPlugin(this);
	
			if (_logLevel <= Log.VERBOSE) Log.v(TAG, "init: Building new session and setting it as active (doesn't open until openForRead is called)");
			Context context = activity.getApplicationContext();
			Session.Builder builder = new Session.Builder(context);
			Session session = builder.build();
			session.addCallback(_statusCallback);
			// The session is built closed and becomes the active one; openForRead opens it later.
			Session.setActiveSession(session);
			
			// Arrays.asList returns a fixed-size list backed by the split array.
			_permissions = permissions != null ? Arrays.asList(TextUtils.split(permissions, ",") ) : null;
			_defaultAudience = parseDefaultAudience(defaultAudience);
			
			success = true;
		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "init error: No current UnityPluginActivity");
		}

		return success;
	}

	/**
	 * Starts opening the active session for reading, using the permissions and audience stored by
	 * init. True only means the open request was handed to the SDK. The outcome arrives later as
	 * OnFacebookSessionStateChanged through the status callback. Any exception from the SDK is
	 * logged and yields false.
	 */
	public boolean openForRead()
	{
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "openForRead()");
		boolean success = false;
		UnityPluginActivity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			Session session = Session.getActiveSession();
			if (session != null)
			{
				try {
					Session.OpenRequest request = (new Session.OpenRequest(activity))
							.setCallback(_statusCallback)
							.setPermissions(_permissions)
							.setDefaultAudience(_defaultAudience);
					
					// shouldSuppressSSO returns true, so the SUPPRESS_SSO login behaviour is
					// always set on this request.
					if (shouldSuppressSSO())
					{
						request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					}

					session.openForRead(request);
					success = true;
				}
				catch (Exception ex) {
					if (_logLevel <= Log.ERROR) Log.e(TAG, "openForRead error: " + ex);
				}
			}
			else
			{
				if (_logLevel <= Log.ERROR) Log.e(TAG, "openForRead error: No session, init must be called first");
			}

		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "openForRead error: No current UnityPluginActivity");
		}

		return success;
	}

	/**
	 * With clearToken true, the session also discards its cached token information instead of only
	 * closing. Nothing happens when there is no active session.
	 */
	public void close(boolean clearToken)
	{
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "close(clearToken=" + clearToken + ")");
		Session session = Session.getActiveSession();
		if (session != null)
		{
			if (clearToken)
            {
				session.closeAndClearTokenInformation();
			} 
            else 
            {
				session.close();
			}
		}
	}

	/**
	 * Returns the SessionState name, such as OPENED, or an empty string when no session has been
	 * installed.
	 */
	public String getState()
	{
		String state = "";
		Session session = Session.getActiveSession();
		if (session != null)
		{
			state = session.getState().toString();
		}

		return state;
	}

	/**
	 * Never returns null: a missing session and a missing token both become an empty string, so
	 * Unity needs no null handling.
	 */
	public String getAccessToken()
	{
		String accessToken = null;
		Session session = Session.getActiveSession();
		if (session != null)
		{
			accessToken = session.getAccessToken();
		}

		if (accessToken == null)
		{
			accessToken = "";
		}

		return accessToken;
	}

	/**
	 * Converts the expiration Date from milliseconds to whole seconds by integer division. For
	 * example, 1500000000123 ms gives 1500000000. -1 means there is no active session.
	 */
	public long getExpirationDate()
	{
		long expirationDateSeconds = -1;
		Session session = Session.getActiveSession();
		if (session != null)
		{
			expirationDateSeconds = session.getExpirationDate().getTime() / 1000;
		}

		return expirationDateSeconds;
	}

	/**
	 * Joins the granted permissions with commas, the same format that init and the request methods
	 * accept. Returns empty when there is no session.
	 */
	public String getPermissions()
	{
		String perms = "";
		Session session = Session.getActiveSession();
		if (session != null)
		{
			List<String> permsList = session.getPermissions();
			perms = TextUtils.join(",", permsList );
		}

		return perms;
	}

	/**
	 * Asks the active session for more read permissions. Returns true once the request is handed
	 * to the SDK; the result arrives later through the status callback. A null permissions string
	 * passes a null list to the request.
	 */
	public boolean requestNewReadPermissions( String permissions )
	{
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "requestNewReadPermissions(permissions = \"" + permissions + "\")");
		boolean success = false;
		UnityPluginActivity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			Session session = Session.getActiveSession();
			if (session != null)
			{
				try {
					List<String> perms = null;
					if (permissions!=null)
					{
						perms = Arrays.asList(TextUtils.split(permissions, ",") );
					}
					Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, perms);
					
					if (shouldSuppressSSO())
					{
						request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					}
					session.requestNewReadPermissions(request);
					success = true;
				}
				catch (Exception ex) {
					if (_logLevel <= Log.ERROR) Log.e(TAG, "requestNewReadPermissions error: " + ex);
				}		
			}
			else
			{
				if (_logLevel <= Log.ERROR) Log.e(TAG, "requestNewReadPermissions error: No session, init must be called first");
			}
		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "requestNewReadPermissions error: No current UnityPluginActivity");
		}

		return success;
	}

	/**
	 * Like the read variant, but it also sets the audience for published content, parsed as in
	 * init, where unknown values give NONE.
	 */
	public boolean requestNewPublishPermissions( String permissions, String defaultAudience )
	{
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "requestNewPublishPermissions(permissions = \"" + permissions + "\")");
		boolean success = false;
		UnityPluginActivity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			Session session = Session.getActiveSession();
			if (session != null)
			{
				try {
					List<String> perms = null;
					if (permissions!=null)
					{
						perms = Arrays.asList(TextUtils.split(permissions, ",") );
					}
					SessionDefaultAudience audience = parseDefaultAudience(defaultAudience);
					
					Session.NewPermissionsRequest request = (new Session.NewPermissionsRequest(activity, perms)).setDefaultAudience(audience);
					
					if (shouldSuppressSSO())
					{
						request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					}
					session.requestNewPublishPermissions(request);
					success = true;
				}
				catch (Exception ex) {
					if (_logLevel <= Log.ERROR) Log.e(TAG, "requestNewPublishPermissions error: " + ex);
				}		
			}
			else
			{
				if (_logLevel <= Log.ERROR) Log.e(TAG, "requestNewPublishPermissions error: No session, init must be called first");
			}
		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "requestNewPublishPermissions error: No current UnityPluginActivity");
		}

		return success;
	}

	/**
	 * Requires an opened session. paramsJSON is converted to a Bundle by JSONUtils.toBundle, and
	 * JSON that fails to parse returns false without showing anything. The dialog is built and
	 * shown on the UI thread, so true only means it was queued. Its outcome reaches Unity through
	 * onDialogComplete, tagged with cookie.
	 */
	public boolean showDialog(final String action, final String paramsJSON, final int cookie) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "showDialog( action=" + action + ", paramsJSON=" + paramsJSON + ", cookie=" + cookie + " )");
		boolean success = false;
		final Activity activity = UnityPluginActivity.getCurrent();
		if (activity != null) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened() ) {
				Bundle params = null;
				if (paramsJSON != null) {
					try {
						JSONObject json = new JSONObject(paramsJSON);
						params = JSONUtils.toBundle(json);
					} catch (JSONException e) {
						e.printStackTrace();
						if (_logLevel <= Log.ERROR) Log.e(TAG, "showDialog: Error parsing paramsJSON");
						return success;
					}
				}
				activity.runOnUiThread(
					new WebDialogRunnable(activity, action, params, cookie)
				);
				success = true;
			}
                else {
                if (_logLevel <= Log.ERROR) Log.e(TAG, "showDialog error: No opened session, init must be called first and the session must be opened");
            }
		} else {
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "showDialog error: No current UnityPluginActivity");
		}
		return success;
	}

	/**
	 * Does not require an opened session; the request is built with whatever active session
	 * exists, possibly null. When a session is open, its token is added as access_token unless
	 * paramsJSON already contains one. httpMethod must match a HttpMethod constant name exactly,
	 * such as "GET" or "POST"; any other string makes valueOf throw IllegalArgumentException out
	 * of this method.
	 */
	public boolean graphRequest(final String graphPath, final String paramsJSON, final String httpMethod, final int cookie) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "graphRequest( graphPath=" + graphPath + ", paramsJSON=" + paramsJSON + ", cookie=" + cookie + " )");
		boolean success = false;
		final Activity activity = UnityPluginActivity.getCurrent();
		if (activity != null) {
			Bundle params = null;
			if (paramsJSON != null) {
				try {
					JSONObject json = new JSONObject(paramsJSON);
					params = JSONUtils.toBundle(json);
				} catch (JSONException e) {
					e.printStackTrace();
					if (_logLevel <= Log.ERROR) Log.e(TAG, "graphRequest: Error parsing paramsJSON");
					return success;
				}
			}
			
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				// Created here only so the token can be added when the caller sent no parameters.
				if (params == null) {
					params = new Bundle();
				}
				if (!params.containsKey("access_token")) {
					params.putString("access_token", session.getAccessToken());
				}
			}
			
			Request request = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.valueOf(httpMethod), new Request.Callback() {
				public void onCompleted(Response response) {
					onRequestComplete(response, cookie);
				}
			});

			// The request's callback passes the response and cookie to onRequestComplete, which
			// reports to Unity.
			executeRequestOnUIThread(activity, request );

			success = true;
		} else {
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "graphRequest error: No current UnityPluginActivity");
		}
		return success;
	}
	
	/**
	 * Requires an opened session. Posts the bytes as the "picture" parameter to graphPath and adds
	 * "caption" only when it is non-null and non-empty. Returns true once the request is queued,
	 * and the response reaches Unity through onRequestComplete.
	 */
	public boolean uploadPhotoRequestWithImageData(final byte[] imagedata, final String graphPath, final String caption, final int cookie) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "uploadPhotoRequest( imagedata=" + imagedata + " ,cookie=" + cookie + " )");
		boolean success = false;
		final Activity activity = UnityPluginActivity.getCurrent();
		if (activity != null) {
			final Session session = Session.getActiveSession();
			if (session != null && session.isOpened() ) {
				Bundle parameters = new Bundle(3);
				parameters.putByteArray("picture", imagedata);
								
				if (null != caption && !caption.isEmpty()){
					parameters.putString("caption", caption);
				}
				
				Request request = new Request(
				    session, 
				    graphPath, 
				    parameters, 
				    HttpMethod.POST,
				    new Request.Callback() {
						public void onCompleted(Response response) {
							onRequestComplete(response, cookie);
						}
					}
				);
				
				executeRequestOnUIThread(activity, request );

				success = true;
			}
                else {
                if (_logLevel <= Log.ERROR) Log.e(TAG, "uploadPhotoRequest error: No opened session, init must be called first and the session must be opened");
            }
		} else {
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "uploadPhotoRequest error: No current UnityPluginActivity");
		}
		return success;
	}
	
	/**
	 * Reads the whole file into memory and returns the result of uploadPhotoRequestWithImageData.
	 * A missing or short-read file is logged and yields false. The session is checked here too, so
	 * a closed session is reported before any file reading.
	 */
	public boolean uploadPhotoRequestWithFile(final String filePath, final String graphPath, final String caption, final int cookie) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "uploadPhotoRequest( file=" + filePath + ", cookie=" + cookie + " )");
		boolean success = false;
		final Activity activity = UnityPluginActivity.getCurrent();
		if (activity != null) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened() ) {
				try {
					File imageFile = new File(filePath);
					byte[] imageData = readAllBytesFromFile(imageFile);
					success = uploadPhotoRequestWithImageData(imageData, graphPath, caption, cookie);
				} catch (IOException e) {
					if (_logLevel <= Log.ERROR) Log.e(TAG, "uploadPhotoRequest error: " + e);
				}
			}
                else {
                if (_logLevel <= Log.ERROR) Log.e(TAG, "uploadPhotoRequest error: No opened session, init must be called first and the session must be opened");
            }
		} else {
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "uploadPhotoRequest error: No current UnityPluginActivity");
		}
		return success;
	}

	/**
	 * Returns the Base64 form of the SHA digest of the app's first signing certificate. Returns an
	 * empty string when there is no activity, no signature or any error. Base64.DEFAULT adds line
	 * breaks, so the result ends with a newline.
	 */
	public String getKeyHash()
	{
		String keyHash = "";
		UnityPluginActivity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			try {
				PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signatures = info.signatures;
				if (signatures.length != 0) {
					Signature signature = signatures[0];
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				}
			} catch (Exception ex) {
				if (_logLevel <= Log.ERROR) Log.e(TAG, "getKeyHash error: " + ex);
			}
		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "getKeyHash error: No current UnityPluginActivity");
		}

		return keyHash;
	}

	/**
	 * On the UI thread, sends a /me request for the active session and writes the user and the
	 * response JSON, indented by 4, to the debug log. These Log.d calls ignore _logLevel, and
	 * nothing is sent to Unity.
	 */
	public void test() {
		final Activity activity = UnityPluginActivity.getCurrent();
		if (activity != null)
		{
			activity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "test begin");
						
						Session session = Session.getActiveSession();
						if (session != null)
						{
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								public void onCompleted(GraphUser user, Response response) {
									try {
										Log.d(TAG, "test: Me request: user=" + user + ", responsejson=" + response.getGraphObject().getInnerJSONObject().toString(4));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						Log.d(TAG, "test end");
					}
				}
			);
		}
		else
		{
			if (_logLevel <= Log.ASSERT) Log.wtf(TAG, "test error: No current UnityPluginActivity");
		}
	}

	/**
	 * Allocates one array of the file's length and loops, because read may fill less than
	 * requested. For example, a 10,000-byte file read as 8,192 and then 1,808 bytes ends with
	 * bytesRead at 10,000. End of stream (-1) stops the loop early, and any shortfall raises
	 * IOException. A zero-length file never opens a stream and returns an empty array.
	 */
	byte[] readAllBytesFromFile(File file) throws IOException {
	    if (!file.exists()) {
	        throw new FileNotFoundException();
	    }
	
		int bytesRead = 0;
	    byte[] imageData = new byte[(int) file.length()];
		
		if (imageData.length > 0) {
	    	int c = 0;
	    	InputStream input = new BufferedInputStream(new FileInputStream(file));
    		while (bytesRead < imageData.length && (c = input.read(imageData, bytesRead, imageData.length - bytesRead)) >= 0) {
    			bytesRead += c;
    		}
    		input.close();
		}
		
		if (bytesRead != imageData.length) {
			throw new IOException("Error reading file");
		}
	    
		return imageData;
	}
	
	/**
	 * At DEBUG or lower, turns on SDK logging of cache use, developer errors, requests and raw
	 * responses, including access tokens. At any higher level, clears every SDK logging behaviour,
	 * including one added by getKeyHash.
	 */
	private void refreshFacebookSDKLoggingSettings()
	{
		if (_logLevel <= Log.DEBUG)
		{
			Settings.addLoggingBehavior(LoggingBehavior.CACHE);
			Settings.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
			Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
		}
		else
		{
			Settings.clearLoggingBehaviors();
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so null, lower-case or unknown strings all map to
	 * NONE.
	 */
	private SessionDefaultAudience parseDefaultAudience(String s)
	{
		if ( "ONLY_ME".equals(s) )
		{
			return SessionDefaultAudience.ONLY_ME;
		}
		else if ( "FRIENDS".equals(s) )
		{
			return SessionDefaultAudience.FRIENDS;
		}
		else if ( "EVERYONE".equals(s) )
		{
			return SessionDefaultAudience.EVERYONE;
		}
		else
		{
			return SessionDefaultAudience.NONE;
		}
	}
	
    /**
     * Always returns true, so openForRead and both permission requests always set SUPPRESS_SSO.
     */
    private boolean shouldSuppressSSO()
    {
        return true;
    }

	//
	// Helper runnables and classes
	//

	private class WebDialogRunnable implements Runnable, WebDialog.OnCompleteListener
	{
		/**
		 * Holds one showDialog call so it can be built later on the UI thread and report back with
		 * its cookie. The same object is registered as the dialog's completion listener.
		 */
		private String _action;
		private Bundle _params;
		private Context _context;
		private int _cookie;

		public WebDialogRunnable(Context context, String action, Bundle params, int cookie)
		{
			_action = action;
			_params = params;
			_context = context;
			_cookie = cookie;
		}

		/**
		 * Runs on the UI thread through runOnUiThread. It reads the active session when it runs,
		 * not when showDialog was called.
		 */
		@Override
		public void run()
		{
			WebDialog.Builder builder = new WebDialog.Builder(_context, Session.getActiveSession(), _action, _params)
				.setOnCompleteListener(this);
			WebDialog dialog = builder.build();
			dialog.show();
		}

		/**
		 * Called by the WebDialog when it ends with values or an error. It forwards both along
		 * with this dialog's cookie.
		 */
		@Override
		public void onComplete(Bundle values, FacebookException error)
		{
			onDialogComplete(values, error, _cookie);
		}
	}
	
	/**
	 * Starts an asynchronous batch containing this one request from the UI thread. The request's
	 * own callback fires once the response arrives.
	 */
	private void executeRequestOnUIThread(Activity activity, final Request request)
	{
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(request);
				}
			}
		);
	}
	
	/**
	 * Reports each session state change to Unity as JSON with "cookie", "state" and an optional
	 * "error" holding the exception type and message. Unlike dialog and request replies, it is
	 * sent even when the cookie is 0. If building the JSON fails, an empty string is still sent.
	 */
	private void onStatusCallback( Session session, SessionState state, Exception exception )
	{
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "onStatusCallback(session = " + session + ", state = " + state + ", exception = " + exception + ")");
		// Pass the state change notification onto unity
		if (_callbackGameObjectName != null)
		{
			String resultJSON = "";
			try
			{
				JSONObject resultJsonObject = new JSONObject();
				resultJsonObject.put("cookie", _statusCallbackCookie);
				resultJsonObject.put("state",  state.toString() );
				if (exception != null)
				{
					JSONObject exceptionJsonObject = new JSONObject();
					exceptionJsonObject.put("exceptiontype", exception.getClass().getName());
					exceptionJsonObject.put("exceptionmessage", exception.getMessage());
					resultJsonObject.put("error", exceptionJsonObject);
				}
				resultJSON = resultJsonObject.toString();
			}
			catch( JSONException e )
			{
				if (_logLevel <= Log.ERROR) Log.e(TAG, "onStatusCallback: Error building json payload from dialog result" + e ); 
			}

			UnityPluginActivity.unitySendMessage(_callbackGameObjectName, UNITY_MESSAGE_STATE_CHANGED, resultJSON);
		}
	}

	/**
	 * Sends a reply only when a callback object is set and cookie is non-zero. The JSON holds
	 * "cookie", an optional "error" and an optional "result" converted from the returned Bundle. A
	 * user cancel (FacebookOperationCanceledException) is not reported as an error, so Unity then
	 * receives just the cookie plus any values.
	 */
	private void onDialogComplete(Bundle values, FacebookException error, int cookie) {
		if (_logLevel <= Log.VERBOSE) Log.v(TAG, "onDialogComplete(values = " + values + ", error = " + error + ", context = " + cookie + ")");
		// Pass the results onto unity
		if (_callbackGameObjectName != null && cookie != 0)
		{
			String resultJSON = "";
			try {
				JSONObject resultJsonObject = new JSONObject();
				resultJsonObject.put("cookie", cookie);
	            
				if (error != null && !(error instanceof FacebookOperationCanceledException))
				{
				    JSONObject errorJsonObject = new JSONObject();
				    errorJsonObject.put("exceptiontype", error.getClass().getName());
				    errorJsonObject.put("exceptionmessage", error.getMessage());
				    
				    resultJsonObject.put("error", errorJsonObject);
				}

				if (values != null)
				{
				    JSONObject resultObj = JSONUtils.toJSON(values);
				    resultJsonObject.put("result", resultObj);
				}
	            
				resultJSON = resultJsonObject.toString();
			}
			catch( JSONException e )
			{ 
				if (_logLevel <= Log.ERROR) Log.e(TAG, "onDialogComplete: Error building json payload from dialog result" + e );
			}

			if (_logLevel <= Log.VERBOSE) Log.v(TAG, "onDialogComplete: About to send unity message");
			UnityPluginActivity.unitySendMessage(_callbackGameObjectName, UNITY_MESSAGE_DIALOG_COMPLETE, resultJSON);
		}
	}

	/**
	 * Sends a reply only when a callback object is set and cookie is non-zero. The JSON always has
	 * "cookie" and "isfromcache", and adds an "error" object built from FacebookRequestError.
	 * "result" holds the response's single graph object if present, otherwise the JSON array of a
	 * list response, otherwise nothing.
	 */
	private void onRequestComplete(Response response, int cookie) {
		if (_logLevel <= Log.DEBUG) Log.d(TAG, "onRequestComplete(response = " + response + ", cookie = " + cookie + ")");
		// Pass the results onto unity
		if (_callbackGameObjectName != null && cookie != 0)
		{
			String resultJSON = "";
			try {
				JSONObject resultJsonObject = new JSONObject();
				resultJsonObject.put("cookie", cookie);
				
				resultJsonObject.put("isfromcache", response.getIsFromCache() );
	            
				FacebookRequestError error = response.getError();
				if (error != null)
				{
					JSONObject errorJsonObject = new JSONObject();
					errorJsonObject.put("requeststatuscode", error.getRequestStatusCode() );
					errorJsonObject.put("category", error.getCategory().toString() );
					errorJsonObject.put("errorcode", error.getErrorCode() );
					errorJsonObject.put("suberrorcode", error.getSubErrorCode() );
					errorJsonObject.put("errortype", error.getErrorType() );
					errorJsonObject.put("errormessage", error.getErrorMessage() );
					errorJsonObject.put("shouldnotifyuser", error.shouldNotifyUser() );
					Activity activity = UnityPluginActivity.getCurrent();
					if (activity != null)
					{
						// An id of 0 means there is no action message. Any other id is a string
						// resource resolved through the current activity.
						int actionMessageId = error.getUserActionMessageId();
						if (actionMessageId != 0)
						{
							String actionMessage = activity.getString(error.getUserActionMessageId());
							errorJsonObject.put("useractionmessage", actionMessage);
						}
					}
					FacebookException exception = error.getException();
					if (exception != null)
					{
						errorJsonObject.put("exceptiontype", exception.getClass().getName());
						errorJsonObject.put("exceptionmessage", exception.getMessage());
					}

					resultJsonObject.put("error", errorJsonObject);
				}

				GraphObject graphObject = response.getGraphObject();
				if (graphObject != null)
				{
					resultJsonObject.put("result", graphObject.getInnerJSONObject());
				}
				else
				{
					GraphObjectList<?> graphObjectList = response.getGraphObjectList();
					if (graphObjectList != null)
					{
						resultJsonObject.put("result", graphObjectList.getInnerJSONArray());
					}
				}
	            
				resultJSON = resultJsonObject.toString();
			}
			catch( JSONException e )
			{ 
				if (_logLevel <= Log.ERROR) Log.e(TAG, "onGraphRequestComplete: Error building json payload from dialog result" + e );
			}

			if (_logLevel <= Log.VERBOSE) Log.v(TAG, "onGraphRequestComplete: About to send unity message");
			UnityPluginActivity.unitySendMessage(_callbackGameObjectName, UNITY_MESSAGE_REQUEST_COMPLETE, resultJSON);
		}
   }

	/**
	 * Adapts the SDK's StatusCallback interface to the outer onStatusCallback, which reads the
	 * plugin's cookie and target object name.
	 */
	private class SessionStatusCallback implements Session.StatusCallback
	{

		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			onStatusCallback(session, state, exception);
		}

	}
	
}
