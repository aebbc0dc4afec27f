/*
 * Stand-in for the AdColony SDK's ad: playing it in a configured zone reports it started, then
 * counts the view, pays a V4VC reward that falls due, and reports the attempt finished.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public abstract class AdColonyAd {

    final String zoneId;
    AdColonyAdListener listener;
    /**
     * skipped and canceled are never set true in this stub, whereas AdColony sets them when a
     * player skips or cancels a video.
     */
    private boolean shown, notShown, skipped, canceled, noFill;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean shown() {
        return shown;
    }

    public boolean notShown() {
        return notShown;
    }

    public boolean skipped() {
        return skipped;
    }

    public boolean canceled() {
        return canceled;
    }

    public boolean noFill() {
        return noFill;
    }

    void play(final boolean withReward) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (AdColony.appId == null || AdColony.appId.isEmpty() || !AdColony.zoneIds.contains(zoneId)) {
            noFill = true;
            notShown = true;
            handler.post(() -> listener.onAdColonyAdAttemptFinished(this));
            return;
        }
        listener.onAdColonyAdStarted(this);
        // No video plays; the view completes on the next main-loop turn, whereas AdColony finishes
        // only when its video ends or is closed.
        handler.post(() -> {
            AdColony.Zone zone = AdColony.reward(zoneId);
            if (zone != null) {
                zone.viewsToday++;
                if (withReward && ++zone.viewsSinceReward == zone.viewsPerReward) {
                    zone.viewsSinceReward = 0;
                    for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
                        v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, zone.amount));
                }
            }
            shown = true;
            listener.onAdColonyAdAttemptFinished(this);
        });
    }
}
