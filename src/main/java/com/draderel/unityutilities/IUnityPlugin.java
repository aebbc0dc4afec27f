/*
 * Lists the seven activity events that UnityPluginActivity passes on to each added plug-in.
 * BaseUnityPlugin implements all seven as no-ops.
 */
package com.draderel.unityutilities;

import android.app.Activity;
import android.content.Intent;

/**
 * A plug-in registered with UnityPluginActivity.addPlugin receives the activity's events.
 */
public interface IUnityPlugin
{
	public void onNewIntent(Intent intent);

	public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data);

	public void onPause();

	public void onResume();

	public void onStart();

	public void onStop();

	public void onDestroy();
}
