/*
 * Stand-in for the InMobi SDK's interstitial: it loads for an app id once InMobi is initialized,
 * and shows a ready ad as a player who dismisses it.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.commons.InMobi;

public class IMInterstitial {

    public enum State {
        INIT, LOADING, READY, ACTIVE
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private IMInterstitialListener listener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        state = State.LOADING;
        handler.post(() -> {
            if (InMobi.isInitialized() && appId != null && !appId.isEmpty()) {
                state = State.READY;
                listener.onInterstitialLoaded(this);
            } else {
                state = State.INIT;
                listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (state != State.READY)
            return;
        state = State.ACTIVE;
        listener.onShowInterstitialScreen(this);
        // Dismisses on the next main-loop turn with nothing shown, whereas InMobi keeps its
        // full-screen ad up until the player closes it.
        handler.post(() -> {
            state = State.INIT;
            listener.onDismissInterstitialScreen(this);
        });
    }
}
