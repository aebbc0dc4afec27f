/*
 * Checks DeviceUtilityBridgeAndroid's device queries, locale format, debug log and native popup.
 * Popup button presses go to "DeviceUtility Receiver" as cookie;index.
 */
package com.draderel.unityplugin.deviceutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.draderel.UnityHost;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilityBridgeAndroidTest {

    @Rule
    public UnityHost host = new UnityHost();

    private final DeviceUtilityBridgeAndroid bridge = new DeviceUtilityBridgeAndroid();

    @Test
    public void queriesAnswerFromTheDeviceAndTheManifest() {
        // Written before the query, which reads it back unchanged.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals(host.activity.getFilesDir().getAbsolutePath(), bridge.getUserDataPath());
        assertEquals(host.activity.getCacheDir().getAbsolutePath(), bridge.getCachePath());
        assertEquals("a1b2c3", bridge.getDeviceIdentifier());
        // Version name, version code and API level are the values the Robolectric test setup
        // supplies.
        assertEquals("1.0", bridge.getBundleVersion());
        assertEquals(1, bridge.getAndroidVersionCode());
        assertEquals(Build.VERSION.RELEASE, bridge.getOSVersion());
        assertEquals(35, bridge.getAndroidApiLevel());
        assertEquals(host.activity.getExternalFilesDir(null).getAbsolutePath(), bridge.getAndroidExternalSavePath());
    }

    @Test
    public void localeKeepsTwoLetterCodesOnly() {
        // Country code is uppercased: "us" gives "en-US".
        Locale.setDefault(new Locale("en", "us"));
        assertEquals("en-US", bridge.getLocale());
        // The numeric region "419" is dropped, leaving "es"; the three-letter "fil" gives an empty
        // string.
        Locale.setDefault(new Locale("es", "419"));
        assertEquals("es", bridge.getLocale());
        Locale.setDefault(new Locale("fil", "PH"));
        assertEquals("", bridge.getLocale());
        // Restores a default so later tests in the sandbox are not left with "fil".
        Locale.setDefault(Locale.US);
    }

    @Test
    public void debugLoggingFollowsTheFlag() {
        // Enabling logs the setter itself; once disabled, getCachePath logs nothing, so only two
        // lines appear.
        bridge.setDeviceUtilityDebugEnabled(true);
        bridge.getOSVersion();
        bridge.setDeviceUtilityDebugEnabled(false);
        bridge.getCachePath();

        assertEquals("[setDeviceUtilityDebugEnabled, getOSVersion]",
                ShadowLog.getLogsForTag("DeviceUtility Android Bridge").stream().map(l -> l.msg).toList().toString());
    }

    @Test
    public void popupReportsThePressedButtonWithItsCookie() {
        // With only a dismiss label, the dialog is not cancelable and the positive button is
        // hidden; dismiss reports -2 (BUTTON_NEGATIVE).
        bridge.showNativePopup(7, "Title", "Message", "Dismiss", null, null);
        AlertDialog one = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(one).isCancelable());
        assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        one.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.assertSent("DeviceUtility Receiver, _callback_alertViewDidDismissWithButtonIndex, 7;-2");

        // A null third label hides the neutral button; positive reports -1.
        bridge.showNativePopup(8, "Title", "Message", "Dismiss", "Yes", null);
        AlertDialog two = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, two.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        two.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.assertSent("DeviceUtility Receiver, _callback_alertViewDidDismissWithButtonIndex, 8;-1");

        Locale.setDefault(new Locale("ar", "EG")); // a locale whose own digits are not ASCII
        bridge.showNativePopup(9, "Title", "Message", "Dismiss", "Yes", "No");
        AlertDialog three = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(three.isShowing());
        three.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Cookie and index are sent as ASCII digits, "9;-3", even under an Arabic locale.
        host.assertSent("DeviceUtility Receiver, _callback_alertViewDidDismissWithButtonIndex, 9;-3");
    }

    @Test
    public void bridgeListenerSendsTheIndexAlone() {
        Locale.setDefault(new Locale("ar", "EG"));
        // Calling the listener directly sends the index alone, with no cookie, still in ASCII
        // digits.
        bridge.onClick(null, 2);

        host.assertSent("DeviceUtility Receiver, _callback_alertViewDidDismissWithButtonIndex, 2");
    }
}
