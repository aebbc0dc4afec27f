/*
 * Checks AdColonyMain against Unity messages, bridge logs and reward counts. Before each test, the
 * dashboard reward for zone "reward" is set and the shared singleton is configured. UnityHost
 * launches the activity and collects the messages sent.
 */
package com.draderel.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;
import com.jirbo.adcolony.AdColony;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdColonyMainTest {

    /**
     * UnityHost strips "UnitySendMessage(" and the closing ")", so each expected message begins
     * with the receiver name and ", ".
     */
    private static final String RECEIVER = "AdColonyAndroidReceiver, ";
    /**
     * The status flags of a fully shown video, appended after "1;zone;".
     */
    private static final String SHOWN = " Shown:true NotShown:false Skipped:false Cancelled:false NoFill:false";

    @Rule
    public UnityHost host = new UnityHost();

    /**
     * One instance per Robolectric sandbox, so configured state carries over between tests that
     * share a sandbox.
     */
    private final AdColonyMain adcolony = AdColonyMain.instance();

    @Before
    public void configure() {
        // The network's dashboard: zone "reward" pays 10 Coins every 2 views, 3 views a day.
        AdColony.setV4VCReward("reward", "Coins", 10, 2, 3);
        adcolony.configure("version:1.0", "app", new String[] { "reward", "plain" });
    }

    private boolean logged(String text) {
        // True when any log line under the bridge tag contains the text.
        return ShadowLog.getLogsForTag("AdColony Android Bridge").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    @Config(instrumentedPackages = "com.draderel.adcolony") // a sandbox of its own: the configure above is the first
    public void configureReportsEachZoneAvailable() {
        // Zone availability is logged only once the posted configure work has run.
        UnityHost.idle();

        assertTrue(logged("Available: true msg: reward"));
        assertTrue(logged("Available: true msg: plain"));
    }

    @Test
    public void configureTakesTheFirstCallOnlyAndIdsRoundTrip() {
        // Ignored as a second configure: zone "reward" still answers from the first call.
        adcolony.configure("", "other", new String[] { "other" });

        assertTrue(logged("already been configured"));
        assertTrue(adcolony.isVirtualCurrencyRewardAvailableForZone("reward"));
        adcolony.setCustomID("player-1");
        adcolony.setDeviceID("device-1");
        assertEquals("player-1", adcolony.getCustomID());
        assertEquals("device-1", adcolony.getDeviceID());
    }

    @Test
    public void rewardZonePaysWhenTheRewardFallsDue() {
        // Reward is 10 every 2 views, so view 1 sends no V4VC result; view 2 at 387 completes the
        // pair and pays 10 Coins.
        adcolony.playVideoAdForZoneWithPopups("reward", true, true);
        host.assertSent(RECEIVER + "OnAdColonyVideoStarted, reward",
                RECEIVER + "OnAdColonyVideoFinished, 1;reward;" + SHOWN);

        adcolony.playVideoAdForZoneWithPopups("reward", true, true);
        host.assertSent(RECEIVER + "OnAdColonyVideoStarted, reward",
                RECEIVER + "OnAdColonyV4VCResultSuccess, 1;Coins;10;reward",
                RECEIVER + "OnAdColonyVideoFinished, 1;reward;" + SHOWN);
    }

    @Test
    public void plainZonePlaysWithoutRewardAndASecondPlayWaits() throws InterruptedException {
        // Unity calls from its own thread, so both requests are posted before the UI thread runs either.
        Thread unity = new Thread(() -> {
            adcolony.playVideoAdForZoneWithPopups("plain", false, false);
            // Posted while the first play is still queued; the bridge logs that an ad is already
            // showing and sends nothing for it.
            adcolony.playVideoAdForZoneWithPopups("plain", false, false);
        });
        unity.start();
        unity.join();
        UnityHost.idle();

        assertTrue(logged("Already showing an ad."));
        host.assertSent(RECEIVER + "OnAdColonyVideoStarted, plain",
                RECEIVER + "OnAdColonyVideoFinished, 1;plain;" + SHOWN);
    }

    @Test
    public void unknownZoneFinishesWithNoFill() {
        adcolony.playVideoAdForZoneWithPopups("unknown", false, false);

        // An unknown zone finishes with 0, NotShown and NoFill set, followed by a V4VC failure.
        String finished = "0;unknown; Shown:false NotShown:true Skipped:false Cancelled:false NoFill:true";
        host.assertSent(RECEIVER + "OnAdColonyVideoFinished, " + finished,
                RECEIVER + "OnAdColonyV4VCResultFailed, " + finished);
    }

    @Test
    public void virtualCurrencyQueriesFollowTheViewsWatched() {
        // Values come from setV4VCReward("reward", "Coins", 10, 2, 3) in configure; the balance
        // starts at 0.
        assertEquals("Coins", adcolony.getVirtualCurrencyNameForZone("reward"));
        assertEquals(10, adcolony.getVirtualCurrencyRewardAmountForZone("reward"));
        assertEquals(2, adcolony.getVideosPerReward("Coins"));
        assertEquals(3, adcolony.getVirtualCurrencyRewardsAvailableTodayForZone("reward"));
        assertEquals(0, adcolony.getVideoCreditBalance("Coins"));
        assertFalse(adcolony.isVirtualCurrencyRewardAvailableForZone("plain"));

        adcolony.playVideoAdForZoneWithPopups("reward", false, false);
        // Still running because the posted play has not run yet; host.sent() runs it to the end.
        assertTrue(adcolony.videoAdCurrentlyRunning());
        host.sent();
        assertFalse(adcolony.videoAdCurrentlyRunning());
        // One view: daily rewards drop from 3 to 2, and the balance is 1 of the 2 views needed.
        assertEquals(2, adcolony.getVirtualCurrencyRewardsAvailableTodayForZone("reward"));
        assertEquals(1, adcolony.getVideoCreditBalance("Coins"));

        // View 2 completes the pair and resets the balance; view 3 makes it 1 again and uses the
        // last daily reward, so none is left.
        adcolony.playVideoAdForZoneWithPopups("reward", false, false);
        host.sent();
        adcolony.playVideoAdForZoneWithPopups("reward", false, false);
        host.sent();
        assertFalse(adcolony.isVirtualCurrencyRewardAvailableForZone("reward"));
        assertEquals(1, adcolony.getVideoCreditBalance("Coins"));
    }
}
