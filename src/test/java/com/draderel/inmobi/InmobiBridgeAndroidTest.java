/*
 * Checks that InmobiBridgeAndroid sends its cache, show, failure and click results to
 * InmobiBridgeReceiver. UnityHost collects the messages sent.
 */
package com.draderel.inmobi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InmobiBridgeAndroidTest {

    @Rule
    public UnityHost host = new UnityHost();

    private final InmobiBridgeAndroid bridge = new InmobiBridgeAndroid();

    @Test
    public void cachesAndShowsAnInterstitial() {
        bridge.startSession("app");
        bridge.cacheInterstitial();
        // Success callbacks carry an empty parameter.
        host.assertSent("InmobiBridgeReceiver, callback_didCacheInterstitial, ");
        assertTrue(bridge.hasCachedInterstitial());

        bridge.showInterstitial();
        host.assertSent("InmobiBridgeReceiver, callback_didShowInterstitial, ",
                "InmobiBridgeReceiver, callback_didDismissInterstitial, ");
        assertFalse(bridge.hasCachedInterstitial());
    }

    @Test
    public void emptyAppIdFailsWithTheErrorCodeAndShowingSendsNothing() {
        bridge.startSession("");
        bridge.cacheInterstitial();
        // The failure's error code name is sent as the parameter.
        host.assertSent("InmobiBridgeReceiver, callback_didFailToLoadInterstitial, INVALID_REQUEST");

        bridge.showInterstitial();
        // With nothing cached, showing sends no message at all.
        host.assertSent();
    }

    @Test
    public void interactionSendsItsParameters() {
        // The ad is null here; the parameter map is sent in its toString form.
        bridge.onInterstitialInteraction(null, Map.of("button", "install"));

        host.assertSent("InmobiBridgeReceiver, callback_didClickInterstitial, {button=install}");
    }
}
