/*
 * Drives the FlurryMain singleton with Flurry classes that log each call. Each test points the
 * singleton at the activity UnityHost launched. It checks analytics log lines, messages sent to
 * FlurryAndroidManager, and the layout that holds a displayed ad.
 */
package com.draderel.flurrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import com.draderel.UnityHost;
import com.flurry.android.FlurryAdType;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryMainTest {

    @Rule
    public UnityHost host = new UnityHost();

    private FlurryMain flurry;

    /** The game's activity is the one FlurryMain was first created with; each test launches its own. */
    @Before
    public void create() {
        // The singleton survives across tests, so its static activity is repointed and the layout
        // an earlier test attached is dropped.
        flurry = FlurryMain.instance();
        FlurryMain._activity = host.activity;
        flurry._layout = null;
    }

    private static List<String> log(String tag) {
        // Messages logged under the tag, in order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }

    @Test
    public void analyticsCallsAreRecorded() {
        flurry.onStartSession("api-key");
        flurry.setContinueSessionMillis(5000);
        flurry.logEvent("opened");
        flurry.logTimedEvent("level");
        flurry.logEventWithParams("won", "{\"level\":3,\"mode\":\"hard\"}");
        // "not json" cannot be parsed, so the event is logged with null parameters and still
        // marked as timed.
        flurry.logTimedEventWithParams("lost", "not json");
        flurry.endTimedEvent("level");
        flurry.onPageView();
        flurry.onError("e1", "boom", "IllegalStateException");
        flurry.setUserId("player-1");
        flurry.setAge(30);
        flurry.onEndSession();

        assertEquals(List.of("onStartSession api-key", "setContinueSessionMillis 5000", "logEvent opened null timed=false",
                "logEvent level null timed=true", "logEvent won {mode=hard, level=3} timed=false",
                "logEvent lost null timed=true", "endTimedEvent level", "onPageView",
                "onError e1 boom IllegalStateException", "setUserId player-1", "setAge 30", "onEndSession"),
                log("FlurryAgent"));
    }

    @Test
    public void fetchedAdIsDisplayedOverTheContentCentred() {
        flurry.initFlurryAds("splash");
        flurry.fetchAdsForSpace("splash");
        // A successful fetch is reported with the space name as the parameter.
        host.assertSent("FlurryAndroidManager, spaceDidReceiveAd, splash");
        assertTrue(flurry.isAdAvailable("splash"));

        flurry.displayAd("splash");
        // The ad layout is added to the activity's content view, centred, and holds the ad as its
        // single child.
        assertSame(host.activity.findViewById(android.R.id.content), flurry._layout.getParent());
        assertEquals(Gravity.CENTER, flurry._layout.getGravity());
        assertEquals(1, flurry._layout.getChildCount());
        // Opening and closing run through the looper; after close the layout is empty and the
        // space has no ad available.
        host.assertSent("FlurryAndroidManager, onAdOpened, splash", "FlurryAndroidManager, onAdClosed, splash");
        assertEquals(0, flurry._layout.getChildCount());
        assertFalse(flurry.isAdAvailable("splash"));
    }

    @Test
    public void emptySpaceFailsAndAnUnfetchedSpaceFailsToRender() {
        flurry.initFlurryAds("");
        flurry.fetchAdsForSpace("");
        // An empty space name fails the fetch and sends an empty parameter.
        host.assertSent("FlurryAndroidManager, spaceDidFailToReceiveAd, ");

        // Displaying a space that was never fetched sends onRenderFailed.
        flurry.displayAd("interstitial");
        host.assertSent("FlurryAndroidManager, onRenderFailed, interstitial");
    }

    @Test
    public void testAdsCookiesAndLocationAreRecorded() {
        // These calls go to the FlurryAds log; they send nothing to Unity.
        flurry.SetTestAds(true);
        flurry.setUserCookies(Map.of("tier", "gold"));
        flurry.ClearUserCookies();
        flurry.setLocation(1.5f, 2.5f);

        assertEquals(List.of("enableTestAds true", "setUserCookies {tier=gold}", "clearUserCookies", "setLocation 1.5,2.5"),
                log("FlurryAds"));
    }

    @Test
    public void listenerEventsReachUnityWithTheSpace() {
        // Video takeovers are allowed; each listener call then sends a message named after its
        // event with the space as parameter.
        assertTrue(flurry.shouldDisplayAd("splash", FlurryAdType.VIDEO_TAKEOVER));
        flurry.onAdClicked("splash");
        flurry.onApplicationExit("splash");
        flurry.onVideoCompleted("splash");

        host.assertSent("FlurryAndroidManager, onAdClicked, splash", "FlurryAndroidManager, onApplicationExit, splash",
                "FlurryAndroidManager, onVideoCompleted, splash");
    }
}
