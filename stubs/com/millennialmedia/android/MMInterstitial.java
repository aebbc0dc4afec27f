/*
 * Stand-in for the Millennial Media SDK's interstitial: a fetch with an apid makes an ad
 * available once the SDK is initialized, and displaying it plays it as a player who closes it.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apid;
    private RequestListener listener;
    private boolean available;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void fetch() {
        listener.MMAdRequestIsCaching(this);
        handler.post(() -> {
            if (!MMSDK.initialized) {
                listener.requestFailed(this, new MMException("MMSDK is not initialized"));
            } else if (apid == null || apid.isEmpty()) {
                listener.requestFailed(this, new MMException("No apid was set"));
            } else {
                available = true;
                listener.requestCompleted(this);
            }
        });
    }

    public boolean display() {
        if (!available)
            return false;
        available = false;
        listener.MMAdOverlayLaunched(this);
        handler.post(() -> listener.MMAdOverlayClosed(this));
        return true;
    }
}
