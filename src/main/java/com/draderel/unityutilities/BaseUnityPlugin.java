package com.draderel.unityutilities;

import android.app.Activity;
import android.content.Intent;

/**
 * Ignores every activity event, so a plug-in overrides only the events it needs.
 */
public class BaseUnityPlugin implements IUnityPlugin
{
	@Override public void onNewIntent(Intent intent) {}

	@Override public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {}

	@Override public void onPause() {}

	@Override public void onResume() {}

	@Override public void onStart() {}

	@Override public void onStop() {}

	@Override public void onDestroy() {}
}
