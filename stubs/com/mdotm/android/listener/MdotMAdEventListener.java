/* Stand-in for the MdotM SDK's listener: the events its ads report to the app. */
package com.mdotm.android.listener;

public interface MdotMAdEventListener {

    void willShowInterstitial();

    void onReceiveInterstitialAd();

    void onReceiveBannerAd();

    void onLeaveApplicationFromInterstitial();

    void onInterstitialDismiss();

    void onInterstitialAdClick();

    void onFailedToReceiveInterstitialAd();

    void onFailedToReceiveBannerAd();

    void onDismissScreen();

    void onBannerAdClick();

    void onLeaveApplicationFromBanner();

    void didShowInterstitial();
}
