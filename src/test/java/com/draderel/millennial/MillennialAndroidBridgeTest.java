/*
 * Checks that MillennialAndroidBridge caches once, shows, and reports a failed load with its
 * reason to MillennialBridgeReceiver.
 */
package com.draderel.millennial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MillennialAndroidBridgeTest {

    @Rule
    public UnityHost host = new UnityHost();

    private final MillennialAndroidBridge bridge = new MillennialAndroidBridge();

    @Test
    public void cachesOnceAndShowsAnInterstitial() {
        bridge.startSession("apid");
        bridge.cacheInterstitial();
        host.assertSent("MillennialBridgeReceiver, callback_didCacheInterstitial, ");
        // A second cache while an ad is held sends nothing.
        bridge.cacheInterstitial();
        host.assertSent();
        assertTrue(bridge.hasCachedInterstitial());

        bridge.showInterstitial();
        // Cleared as soon as show is called, before the looper runs the show and dismiss messages.
        assertFalse(bridge.hasCachedInterstitial());
        host.assertSent("MillennialBridgeReceiver, callback_didShowInterstitial, ",
                "MillennialBridgeReceiver, callback_didDismissInterstitial, ");
    }

    @Test
    public void emptyApidFailsWithTheReason() {
        bridge.startSession("");
        bridge.cacheInterstitial();

        // An empty apid fails with this reason text as the parameter.
        host.assertSent("MillennialBridgeReceiver, callback_didFailToLoadInterstitial, No apid was set");
        assertFalse(bridge.hasCachedInterstitial());
    }
}
