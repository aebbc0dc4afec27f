/* Stand-in for the Vungle SDK's ad configuration: it keeps what the app sets. */
package com.vungle.publisher;

public class AdConfig {

    private Orientation orientation = Orientation.matchVideo;
    private boolean soundEnabled = true;
    private boolean backButtonImmediatelyEnabled;
    private boolean incentivized;
    private String incentivizedUserId;
    private String incentivizedCancelDialogTitle;
    private String incentivizedCancelDialogBodyText;
    private String incentivizedCancelDialogCloseButtonText;
    private String incentivizedCancelDialogKeepWatchingButtonText;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedUserId(String userId) {
        incentivizedUserId = userId;
    }

    public void setIncentivizedCancelDialogTitle(String title) {
        incentivizedCancelDialogTitle = title;
    }

    public void setIncentivizedCancelDialogBodyText(String bodyText) {
        incentivizedCancelDialogBodyText = bodyText;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        incentivizedCancelDialogCloseButtonText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        incentivizedCancelDialogKeepWatchingButtonText = text;
    }

    /**
     * The stub only stores these settings for this text, which its playAd logs; the real SDK
     * applies orientation, sound, back-button and incentive settings to the ad it plays.
     */
    @Override
    public String toString() {
        return "orientation=" + orientation + " soundEnabled=" + soundEnabled + " backButtonImmediatelyEnabled="
                + backButtonImmediatelyEnabled + " incentivized=" + incentivized + " incentivizedUserId="
                + incentivizedUserId + " cancelDialog=" + incentivizedCancelDialogTitle + "/"
                + incentivizedCancelDialogBodyText + "/" + incentivizedCancelDialogCloseButtonText + "/"
                + incentivizedCancelDialogKeepWatchingButtonText;
    }
}
