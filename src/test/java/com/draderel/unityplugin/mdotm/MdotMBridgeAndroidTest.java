/*
 * Checks, under Robolectric with the UnityHost rule, that the MdotM bridge reports caching,
 * showing and dismissing an interstitial to the MdotMBridgeReceiver object in Unity. It also
 * checks that a start with an empty key ends in a failed load, and that the should-methods answer
 * from the delegate flags set on the bridge.
 */
package com.draderel.unityplugin.mdotm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MdotMBridgeAndroidTest {

    @Rule
    public UnityHost host = new UnityHost();

    private final MdotMBridgeAndroid bridge = new MdotMBridgeAndroid();

    @Test
    public void cachesAndShowsAnInterstitial() {
        bridge.startSession("key");
        bridge.cacheInterstitial();
        // Each message reads as object, method, payload; the caching message has an empty payload.
        host.assertSent("MdotMBridgeReceiver, callback_didCacheInterstitial, ");
        assertTrue(bridge.hasCachedInterstitial());

        bridge.showInterstitial();
        // Showing sends the show and then the dismiss message in that order, and it uses up the
        // cached ad.
        host.assertSent("MdotMBridgeReceiver, callback_didShowInterstitial, ",
                "MdotMBridgeReceiver, callback_didDismissInterstitial, ");
        assertFalse(bridge.hasCachedInterstitial());
    }

    @Test
    public void emptyKeyFailsToLoad() {
        bridge.startSession("");
        bridge.cacheInterstitial();

        host.assertSent("MdotMBridgeReceiver, callback_didFailToLoadInterstitial, ");
        assertFalse(bridge.hasCachedInterstitial());
    }

    @Test
    public void shouldMethodsReturnTheFlags() {
        // Only these two flags are set false; shouldRequestInterstitial has no flag cleared here,
        // so it is still expected to return true.
        bridge.delegate_shouldDisplayInterstitial = false;
        bridge.delegate_shouldRequestInterstitialsInFirstSession = false;

        assertFalse(bridge.shouldDisplayInterstitial("Default"));
        assertTrue(bridge.shouldRequestInterstitial("Default"));
        assertFalse(bridge.shouldRequestInterstitialsInFirstSession());
    }
}
