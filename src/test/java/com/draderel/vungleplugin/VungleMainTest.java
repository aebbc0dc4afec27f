/*
 * Checks VungleMain, made on the UnityHost activity before each test, through the messages it
 * sends to VungleAndroidReceiver and through what is logged under the VunglePub tag. Those log
 * lines show the config each ad was played with and the lifecycle calls that were passed on.
 */
package com.draderel.vungleplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VungleMainTest {

    @Rule
    public UnityHost host = new UnityHost();

    private VungleMain vungle;

    @Before
    public void create() {
        vungle = new VungleMain(host.activity);
    }

    /**
     * The message text of every line logged under the VunglePub tag, in logging order.
     */
    private static List<String> vunglePubLog() {
        return ShadowLog.getLogsForTag("VunglePub").stream().map(l -> l.msg).toList();
    }

    @Test
    public void initializeCachesAnAdAndPlayAdPlaysIt() {
        vungle.initialize("app");
        // Initializing with an app id caches an ad and reports it with an empty payload.
        host.assertSent("VungleAndroidReceiver, _callback_onCachedAdAvailable, ");
        assertTrue(vungle.isCachedAdAvailable());

        vungle.playAd();
        assertFalse(vungle.isCachedAdAvailable());
        // Playing uses up the cached ad and reports the start, then onVideoView with true, then a
        // new cached ad.
        host.assertSent("VungleAndroidReceiver, _callback_onAdStart, ", "VungleAndroidReceiver, _callback_onVideoView, true",
                "VungleAndroidReceiver, _callback_onCachedAdAvailable, ");
    }

    @Test
    public void playAdWithOptionsPlaysTheConfigItSets() {
        vungle.initialize("app");
        host.sent();
        // Option values arrive as strings and go into the kept config, so sound stays off
        // afterwards until setSoundEnabled changes it.
        vungle.playAdWithOptions("{\"setSoundEnabled\":\"false\",\"setOrientation\":\"autoRotate\","
                + "\"setIncentivized\":\"true\",\"setIncentivizedUserId\":\"u1\"}");

        assertFalse(vungle.isSoundEnabled());
        String played = vunglePubLog().get(0);
        assertTrue(played, played.startsWith("playAd orientation=autoRotate soundEnabled=false"));
        assertTrue(played, played.contains("incentivized=true incentivizedUserId=u1"));
        vungle.setSoundEnabled(true);
        assertTrue(vungle.isSoundEnabled());

        host.sent();
        vungle.playAdWithOptions(""); // no options: the ad plays with the config set so far
        // The second play keeps autoRotate from the earlier options and takes up the later sound
        // setting.
        String replayed = vunglePubLog().get(1);
        assertTrue(replayed, replayed.startsWith("playAd orientation=autoRotate soundEnabled=true"));
    }

    @Test
    public void emptyAppIdLeavesNoAdToPlay() {
        vungle.initialize("");
        // An empty app id caches nothing and sends no message; playing then reports the missing
        // ad, with the empty id quoted.
        host.assertSent();

        vungle.playAd();
        host.assertSent("VungleAndroidReceiver, _callback_onAdUnavailable, No ad is cached for app id ''");
    }

    @Test
    public void pauseAndResumeReachVunglePub() {
        vungle.onPause();
        vungle.onResume();

        // Each lifecycle call is passed on once, in the order it was made.
        assertEquals(List.of("onPause", "onResume"), vunglePubLog());
    }
}
