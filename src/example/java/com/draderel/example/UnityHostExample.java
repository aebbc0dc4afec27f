/*
 * Runs every plug-in bridge once under Robolectric. It launches UnityPluginActivity, then calls
 * each bridge in turn in its usual order: start a session, cache an ad, check it, show it. The
 * answer of each query is printed with show, next to the UnitySendMessage lines that the bridges
 * print. The launched activity is the only object the bridges share. The device values it carries
 * (ANDROID_ID, package signature) are written just before the calls that read them. Each step that
 * may finish on the main looper is followed by idle, so that work has run before the next query
 * reads its outcome.
 */
package com.draderel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.draderel.adcolony.AdColonyMain;
import com.draderel.flurrysdk.FlurryMain;
import com.draderel.inmobi.InmobiBridgeAndroid;
import com.draderel.millennial.MillennialAndroidBridge;
import com.draderel.nativexplugin.NativeXPlugin;
import com.draderel.unityplugin.chartboost.ChartboostBridgeAndroid;
import com.draderel.unityplugin.deviceutility.DeviceUtilityBridgeAndroid;
import com.draderel.unityplugin.mdotm.MdotMBridgeAndroid;
import com.draderel.unityplugins.FacebookSession;
import com.draderel.unityutilities.UnityPluginActivity;
import com.draderel.vungleplugin.VungleMain;
import com.jirbo.adcolony.AdColony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Android launches UnityPluginActivity, then this plays the game's Unity scripts, which
 * create each bridge and call its main flow. Every message Unity receives prints as
 * UnitySendMessage(object, method, param).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Robolectric queues main-looper tasks without running them, so this runs every task queued so
     * far on the test thread; results posted by the calls above then exist when the next line
     * reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints as "call -> result", apart from the UnitySendMessage(...) lines the bridges print.
     */
    private static void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so later bridges find it as
        // the current activity.
        UnityPluginActivity activity = Robolectric.buildActivity(UnityPluginActivity.class).setup().get();
        // Prints true only when getCurrent returns this same instance.
        show("UnityPluginActivity.getCurrent() is the launched activity", UnityPluginActivity.getCurrent() == activity);
        // Sends a message straight to Unity, which prints as UnitySendMessage(GameManager,
        // OnPluginsReady, 1).
        UnityPluginActivity.unitySendMessage("GameManager", "OnPluginsReady", "1");

        // The device plays its part: an ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b7a6");
        DeviceUtilityBridgeAndroid device = new DeviceUtilityBridgeAndroid();
        // With debug on, each following device call is also logged under the bridge's log tag.
        device.setDeviceUtilityDebugEnabled(true);
        show("getUserDataPath", device.getUserDataPath());
        show("getCachePath", device.getCachePath());
        // Reads the ANDROID_ID written two lines up, so the putString must come first.
        show("getDeviceIdentifier", device.getDeviceIdentifier());
        show("getBundleVersion", device.getBundleVersion());
        show("getAndroidVersionCode", device.getAndroidVersionCode());
        show("getLocale", device.getLocale());
        show("getOSVersion", device.getOSVersion());
        show("getAndroidApiLevel", device.getAndroidApiLevel());
        show("getAndroidExternalSavePath", device.getAndroidExternalSavePath());
        // Arguments are cookie, title, message, then dismiss, positive and neutral labels; the
        // positive click below reports cookie 7 with index -1 (BUTTON_POSITIVE).
        device.showNativePopup(7, "Rate us", "Enjoying the game?", "Later", "Rate", "Never");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener runs through the looper before the next bridge starts.
        idle();

        ChartboostBridgeAndroid chartboost = new ChartboostBridgeAndroid();
        // Each ad bridge follows the same order: startSession, cacheInterstitial, idle so the
        // cache result arrives, then query and show.
        chartboost.startSession("cb-app-id", "cb-app-signature");
        chartboost.cacheInterstitial();
        idle();
        // Expected true here; with an empty app id the cache fails instead.
        show("Chartboost hasCachedInterstitial", chartboost.hasCachedInterstitial());
        // Shows the cached ad; Unity gets show, dismiss and close messages, each with location
        // "Default".
        chartboost.showInterstitial();
        idle();

        // Same session, cache and show sequence as the Chartboost block above.
        MdotMBridgeAndroid mdotm = new MdotMBridgeAndroid();
        mdotm.startSession("mdotm-app-key");
        mdotm.cacheInterstitial();
        idle();
        show("MdotM hasCachedInterstitial", mdotm.hasCachedInterstitial());
        mdotm.showInterstitial();
        idle();

        // InMobi reports cache and show results with an empty parameter.
        InmobiBridgeAndroid inmobi = new InmobiBridgeAndroid();
        inmobi.startSession("inmobi-app-id");
        inmobi.cacheInterstitial();
        idle();
        show("InMobi hasCachedInterstitial", inmobi.hasCachedInterstitial());
        inmobi.showInterstitial();
        idle();

        // Millennial takes a single apid and ignores a second cache while one ad is held.
        MillennialAndroidBridge millennial = new MillennialAndroidBridge();
        millennial.startSession("mm-apid");
        millennial.cacheInterstitial();
        idle();
        show("Millennial hasCachedInterstitial", millennial.hasCachedInterstitial());
        millennial.showInterstitial();
        idle();

        // NativeX is a singleton, and its session is created through the looper, so hasSession is
        // read only after idle.
        NativeXPlugin nativex = NativeXPlugin.instance();
        nativex.startSession("nativex-app-id");
        idle();
        show("NativeX hasSession", nativex.hasSession());
        nativex.cacheInterstitial();
        idle();
        show("NativeX hasCachedInterstitial", nativex.hasCachedInterstitial());
        nativex.showInterstitial();
        idle();
        // Ends the session; hasSession is false afterwards.
        nativex.endSession();

        // The network's dashboard gives zone "vz-coins" a reward: 10 Coins a view, 5 views a day.
        AdColony.setV4VCReward("vz-coins", "Coins", 10, 1, 5);
        // Singleton; only its first configure call takes effect, and the reward for "vz-coins" is
        // set before that call.
        AdColonyMain adcolony = AdColonyMain.instance();
        // Options string, app id, then the zones to prepare; "vz-plain" has no reward set, so it
        // plays without one.
        adcolony.configure("version:1.0,store:google", "adcolony-app-id", new String[] { "vz-coins", "vz-plain" });
        show("AdColony getVirtualCurrencyNameForZone", adcolony.getVirtualCurrencyNameForZone("vz-coins"));
        adcolony.playVideoAdForZoneWithPopups("vz-coins", false, false);
        idle();
        // Each finished view of the zone uses one of the 5 daily rewards set above, so the count
        // here is below 5.
        show("AdColony getVirtualCurrencyRewardsAvailableTodayForZone",
                adcolony.getVirtualCurrencyRewardsAvailableTodayForZone("vz-coins"));
        // A zone without a reward finishes without any V4VC message.
        adcolony.playVideoAdForZoneWithPopups("vz-plain", false, false);
        idle();

        // Unlike the other bridges, Vungle takes the activity in its constructor.
        VungleMain vungle = new VungleMain(activity);
        vungle.initialize("vungle-app-id");
        idle();
        show("Vungle isCachedAdAvailable", vungle.isCachedAdAvailable());
        // Play options are a JSON object whose values are strings, not JSON booleans.
        vungle.playAdWithOptions("{\"setSoundEnabled\":\"false\",\"setIncentivized\":\"true\"}");
        idle();

        FlurryMain flurry = FlurryMain.instance();
        flurry.onStartSession("flurry-api-key");
        // The JSON text is parsed into event parameters; text that is not JSON is logged with null
        // parameters.
        flurry.logEventWithParams("level_complete", "{\"level\":3,\"mode\":\"hard\"}");
        // The ad space is initialised, then fetched, then checked after idle, because the fetch
        // result arrives through the looper.
        flurry.initFlurryAds("splash");
        flurry.fetchAdsForSpace("splash");
        idle();
        show("Flurry isAdAvailable", flurry.isAdAvailable("splash"));
        flurry.displayAd("splash");
        idle();
        flurry.onEndSession();

        FacebookSession facebook = new FacebookSession();
        facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 7);
        // Opens the login screen as an activity started for a result, which the next lines pick up
        // and answer.
        facebook.openForRead();
        // The login screen answers: the user logged in.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with a token and a long expires_in of 3600 seconds stands in for a finished
        // login.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "token-from-login").putExtra("expires_in", 3600L));
        show("Facebook getPermissions", facebook.getPermissions());
        // The trailing numbers (3, 5, 9) are request ids passed with each call.
        facebook.showDialog("feed", "{\"link\":\"https://example.com/game\",\"name\":\"My score\"}", 3);
        facebook.graphRequest("me/scores", "{\"score\":\"120\"}", "POST", 5);
        facebook.uploadPhotoRequestWithImageData(new byte[] { 1, 2, 3, 4 }, "me/photos", "Level 3", 9);
        idle();
        // The device plays its part: the package is signed.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[] { new Signature("3082019a30820103a0030201") };
        // trim drops surrounding whitespace from the hash text before printing.
        show("Facebook getKeyHash", facebook.getKeyHash().trim());
        facebook.close(true);
    }
}
