/* Stand-in for the AdColony SDK's video-for-virtual-currency ad: it reads its zone's reward. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private final AdColony.Zone zone;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
        AdColony.Zone reward = AdColony.reward(zoneId);
        zone = reward != null ? reward : new AdColony.Zone();
    }

    /** An ad in the first configured zone. */
    public AdColonyV4VCAd() {
        this(AdColony.zoneIds.isEmpty() ? "" : AdColony.zoneIds.get(0));
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignores show, whereas AdColony shows a confirmation popup before a V4VC video when it is
     * true.
     */
    public AdColonyV4VCAd withConfirmationDialog(boolean show) {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog(boolean show) {
        return this;
    }

    public int getAvailableViews() {
        return zone.viewsPerDay - zone.viewsToday;
    }

    public String getRewardName() {
        return zone.currencyName;
    }

    public int getRewardAmount() {
        return zone.amount;
    }

    public int getViewsPerReward() {
        return zone.viewsPerReward;
    }

    public int getRemainingViewsUntilReward() {
        return zone.viewsPerReward - zone.viewsSinceReward;
    }

    public void show() {
        play(true);
    }
}
