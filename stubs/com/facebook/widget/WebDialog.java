/*
 * Stand-in for the Facebook SDK's web dialog: on an open session it completes later with the
 * action and its parameters, as a user who confirmed it; otherwise with an error.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {

        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.session = session;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(this);
        }
    }

    private final Builder builder;

    private WebDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows nothing on screen. It completes on the next main-loop turn with a copy of the
     * parameters plus "action", whereas the SDK's dialog displays a web page and reports what the
     * user did there.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.session != null && builder.session.isOpened()) {
                Bundle values = builder.parameters != null ? new Bundle(builder.parameters) : new Bundle();
                values.putString("action", builder.action);
                builder.listener.onComplete(values, null);
            } else {
                builder.listener.onComplete(null, new FacebookException("The dialog needs an open session"));
            }
        });
    }
}
