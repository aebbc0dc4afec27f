/*
 * Checks ChartboostBridgeAndroid's messages to ChartboostBridgeReceiver for location "Default".
 * Its public delegate flags decide whether an interstitial is requested or displayed.
 */
package com.draderel.unityplugin.chartboost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.UnityHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostBridgeAndroidTest {

    @Rule
    public UnityHost host = new UnityHost();

    private final ChartboostBridgeAndroid bridge = new ChartboostBridgeAndroid();

    @Test
    public void cachesAndShowsAnInterstitial() {
        bridge.startSession("app", "signature");
        bridge.cacheInterstitial();
        host.assertSent("ChartboostBridgeReceiver, callback_didCacheInterstitial, Default");
        assertTrue(bridge.hasCachedInterstitial());

        bridge.showInterstitial();
        // A shown ad sends show, dismiss and close, in that order, and clears the cache.
        host.assertSent("ChartboostBridgeReceiver, callback_didShowInterstitial, Default",
                "ChartboostBridgeReceiver, callback_didDismissInterstitial, Default",
                "ChartboostBridgeReceiver, callback_didCloseInterstitial, Default");
        assertFalse(bridge.hasCachedInterstitial());
    }

    @Test
    public void delegateFlagsStopCachingAndShowing() {
        bridge.startSession("app", "signature");
        // With requests declined, caching sends nothing and caches nothing.
        bridge.delegate_shouldRequestInterstitial = false;
        bridge.cacheInterstitial();
        host.assertSent();
        assertFalse(bridge.hasCachedInterstitial());

        bridge.delegate_shouldRequestInterstitial = true;
        // Display declined: show sends nothing and the cached ad stays.
        bridge.delegate_shouldDisplayInterstitial = false;
        bridge.cacheInterstitial();
        // Drops the cache message so the next check sees only what show sends.
        host.sent();
        bridge.showInterstitial();
        host.assertSent();
        assertTrue(bridge.hasCachedInterstitial());
    }

    @Test
    public void emptyAppIdFailsToLoad() {
        bridge.startSession("", "signature");
        bridge.cacheInterstitial();

        host.assertSent("ChartboostBridgeReceiver, callback_didFailToLoadInterstitial, Default");
        assertFalse(bridge.hasCachedInterstitial());
    }

    @Test
    public void clickReachesUnityAndMoreAppsIsDeclined() {
        bridge.didClickInterstitial("Default");

        host.assertSent("ChartboostBridgeReceiver, callback_didClickInterstitial, Default");
        // More-apps requests and displays are both declined.
        assertFalse(bridge.shouldRequestMoreApps());
        assertFalse(bridge.shouldDisplayMoreApps());
    }
}
