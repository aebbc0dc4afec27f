/* Stand-in for the Chartboost SDK's delegate: the calls the SDK makes to the app. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {

    boolean shouldRequestMoreApps();

    void didCacheMoreApps();

    boolean shouldDisplayMoreApps();

    boolean shouldDisplayLoadingViewForMoreApps();

    void didFailToLoadMoreApps(CBError.CBImpressionError error);

    void didClickMoreApps();

    void didCloseMoreApps();

    void didShowMoreApps();

    void didDismissMoreApps();

    void didFailToRecordClick(String uri, CBError.CBClickError error);

    boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation);

    void didCacheInterstitial(String location);

    void didClickInterstitial(String location);

    void didCloseInterstitial(String location);

    void didDismissInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    boolean shouldDisplayInterstitial(String location);

    boolean shouldRequestInterstitial(String location);

    boolean shouldRequestInterstitialsInFirstSession();

    void didShowInterstitial(String location);
}
