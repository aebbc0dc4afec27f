/*
 * Gives Unity device and app facts plus a native alert dialog. Most getters read from the current
 * Unity activity, its package info or system settings on the caller's thread and return the value
 * directly. showNativePopup instead posts a NativePopupRunnable to the UI thread. That runnable
 * builds the dialog and is also its click listener, reporting the pressed button to the Unity
 * object named by CALLBACK_RECEIVER_NAME as a cookie and a button index joined by
 * PARAMETER_SEPARATOR.
 */
package com.draderel.unityplugin.deviceutility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class DeviceUtilityBridgeAndroid implements DialogInterface.OnClickListener {

    private final String CALLBACK_RECEIVER_NAME = "DeviceUtility Receiver";

    private final String CALLBACK_alertViewDidDismissWithButtonIndex = "_callback_alertViewDidDismissWithButtonIndex";

    /**
     * Separates the cookie from the button index in popup replies, e.g. "7;-1"; the Unity side
     * must split on the same character.
     */
    private final String PARAMETER_SEPARATOR = ";";

    public boolean debugLogEnabled = false;

    private void log(String message) {
        if (debugLogEnabled)
            Log.i("DeviceUtility Android Bridge", message);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        log("onClick");
        // Sends only the raw button index, with no cookie, for dialogs that use this outer object
        // as their listener.
        UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex,
                String.format(Locale.US, "%d", which));
    }

    public void setDeviceUtilityDebugEnabled(boolean val) {
        // Assigned before logging, so enabling prints this message and disabling suppresses it.
        debugLogEnabled = val;
        log("setDeviceUtilityDebugEnabled");
    }

    public String getUserDataPath() {
        log("getUserDataPath");
        return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
    }

    public String getCachePath() {
        log("getCachePath");
        return UnityPlayer.currentActivity.getCacheDir().getAbsolutePath();
    }

    public String getDeviceIdentifier() {
        log("getDeviceIdentifier");
        // Reads the ANDROID_ID secure setting through the application context's content resolver.
        return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getBundleVersion() {
        log("getBundleVersion");
        PackageInfo packageInfo;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the package lookup fails, whereas getAndroidVersionCode returns 0
            // in that case.
            return null;
        }
        return packageInfo.versionName;
    }

    public String getLocale() {
        log("getLocale");
        Locale locale = Locale.getDefault();
        // Case changes use Locale.US so the device's own locale rules cannot alter the letters.
        String language = locale.getLanguage().toLowerCase(Locale.US);
        // Only two-letter language codes pass: "en" with country "US" gives "en-US", "en" with no
        // country gives "en", and a three-letter code such as "fil" gives an empty string.
        if (language.length() != 2) {
            language = "";
        } else {
            String countryCode = locale.getCountry().toUpperCase(Locale.US);
            if (countryCode.length() == 2) {
                language = language + "-" + countryCode;
            }
        }
        return language;
    }

    public String getOSVersion() {
        log("getOSVersion");
        return Build.VERSION.RELEASE;
    }

    /**
     * Holds one popup's texts and cookie; onClick sends the cookie back so Unity can match the
     * reply to the popup that asked.
     */
    private class NativePopupRunnable implements Runnable, DialogInterface.OnClickListener {

        private int _cookie = 0;
        private String _title;
        private String _message;
        private String _dismissButton;
        private String _positiveButton;
        private String _negativeButton;

        public NativePopupRunnable(int cookie, String title, String message, String dismissButton,
                String positiveButton, String negativeButton) {
            _cookie = cookie;
            _title = title;
            _message = message;
            _dismissButton = dismissButton;
            _positiveButton = positiveButton;
            _negativeButton = negativeButton;
        }

        @Override
        public void run() {
            AlertDialog.Builder dlgb = new AlertDialog.Builder(UnityPlayer.currentActivity);
            dlgb.setTitle(_title);
            dlgb.setMessage(_message);
            // The dismiss label takes the negative slot and negativeButton the neutral slot, so
            // Unity gets BUTTON_NEGATIVE (-2) for dismiss, BUTTON_POSITIVE (-1) for positive and
            // BUTTON_NEUTRAL (-3) for the negative label.
            dlgb.setNegativeButton(_dismissButton, this);
            // Not cancelable, so the back key or an outside touch does not close it; a button
            // press, which reaches onClick, is required.
            dlgb.setCancelable(false);
            if (_positiveButton != null) {
                dlgb.setPositiveButton(_positiveButton, this);
            }
            if (_negativeButton != null) {
                dlgb.setNeutralButton(_negativeButton, this);
            }
            dlgb.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            log("onClick");
            // E.g. cookie 7 with the positive button sends "7;-1".
            UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex,
                    String.format(Locale.US, "%d%s%d", _cookie, PARAMETER_SEPARATOR, which));
        }

    }

    /**
     * Returns at once; the dialog is built and shown on the UI thread and the answer comes later
     * through onClick. A null positiveButton or negativeButton leaves that button out.
     */
    public void showNativePopup(final int cookie, final String title, final String message,
            final String dismissButton, final String positiveButton, final String negativeButton) {
        log("showNativePopup");
        UnityPlayer.currentActivity.runOnUiThread(new NativePopupRunnable(cookie, title, message, dismissButton,
                positiveButton, negativeButton));
    }

    public String getAndroidExternalSavePath() {
        log("getAndroidExternalSavePath");
        File file = UnityPlayer.currentActivity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed on to the caller.
        return file != null ? file.getAbsolutePath() : null;
    }

    public int getAndroidApiLevel() {
        log("getAndroidApiLevel");
        return Build.VERSION.SDK_INT;
    }

    public int getAndroidVersionCode() {
        log("getAndroidVersionCode");
        PackageInfo packageInfo;
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
