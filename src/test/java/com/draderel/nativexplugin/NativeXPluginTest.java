/*
 * Checks the NativeXPlugin singleton through session, cache, show and end. Messages go to
 * NativeXBridgeReceiver and carry the session id or placement name.
 */
package com.draderel.nativexplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;
import com.nativex.monetization.MonetizationManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeXPluginTest {

    @Rule
    public UnityHost host = new UnityHost();

    /**
     * A singleton whose session can outlast one test, so the failure test ends any session first.
     */
    private final NativeXPlugin plugin = NativeXPlugin.instance();

    @Test
    public void sessionCachesAndShowsAnInterstitial() {
        plugin.startSession("app");
        List<String> sent = host.sent();
        // The success message carries the session id that MonetizationManager holds.
        assertEquals(List.of("NativeXBridgeReceiver, callback_didCreateSession, " + MonetizationManager.getSessionId()), sent);
        assertTrue(plugin.hasSession());

        plugin.cacheInterstitial();
        // Cache and display messages carry the placement name "customPlacement".
        host.assertSent("NativeXBridgeReceiver, callback_didCacheInterstitial, customPlacement");
        assertTrue(plugin.hasCachedInterstitial());

        plugin.showInterstitial();
        host.assertSent("NativeXBridgeReceiver, callback_didDisplayInterstitial, customPlacement",
                "NativeXBridgeReceiver, callback_didDismissInterstitial, customPlacement");
        assertFalse(plugin.hasCachedInterstitial());

        plugin.endSession();
        assertFalse(plugin.hasSession());
    }

    @Test
    public void emptyAppIdFailsAndCachingWithoutSessionFails() {
        // Clears any session an earlier test left on the singleton before the empty id is tried.
        plugin.endSession();
        plugin.startSession("");
        host.assertSent("NativeXBridgeReceiver, callback_didFailToCreateSession, ");
        assertFalse(plugin.hasSession());

        // Caching without a session fails for the placement and leaves nothing cached.
        plugin.cacheInterstitial();
        host.assertSent("NativeXBridgeReceiver, callback_didFailToLoadInterstitial, customPlacement");
        assertFalse(plugin.hasCachedInterstitial());
    }
}
