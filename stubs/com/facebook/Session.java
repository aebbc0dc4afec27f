/*
 * Stand-in for the Facebook SDK's session: it starts the login screen for an open or a
 * permissions request, and the screen's result opens the session or adds the permissions.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {

    private static final int LOGIN_REQUEST_CODE = 6420;
    private static final String LOGIN_ACTION = "com.facebook.LOGIN";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Ignores the context and builds a bare session with no application id or token cache,
         * where the SDK's builder reads the app id from the context.
         */
        public Session build() {
            return new Session();
        }
    }

    @SuppressWarnings("unchecked")
    public static abstract class AuthorizationRequest<T extends AuthorizationRequest<T>> {

        final Activity activity;
        List<String> permissions;
        SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;
        SessionLoginBehavior loginBehavior;
        StatusCallback callback;

        AuthorizationRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public T setCallback(StatusCallback callback) {
            this.callback = callback;
            return (T) this;
        }

        public T setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return (T) this;
        }

        public T setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return (T) this;
        }

        public T setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return (T) this;
        }
    }

    public static class OpenRequest extends AuthorizationRequest<OpenRequest> {

        public OpenRequest(Activity activity) {
            super(activity, null);
        }
    }

    public static class NewPermissionsRequest extends AuthorizationRequest<NewPermissionsRequest> {

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity, permissions);
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private Date expirationDate = new Date(0);
    private AuthorizationRequest<?> pendingRequest;

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * Opens from any state, where the SDK throws UnsupportedOperationException unless the session
     * is CREATED or CREATED_TOKEN_LOADED.
     */
    public void openForRead(OpenRequest request) {
        if (request.callback != null)
            addCallback(request.callback);
        setState(SessionState.OPENING, null);
        authorize(request);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    private void requestNewPermissions(NewPermissionsRequest request) {
        if (!isOpened())
            throw new UnsupportedOperationException("Session: new permissions need an open session, not " + state);
        authorize(request);
    }

    /** Starts the login screen, which answers through onActivityResult. */
    private void authorize(AuthorizationRequest<?> request) {
        pendingRequest = request;
        // Starts a plain intent with this action and these extras in place of the SDK's login
        // activity or native app, so something has to answer it with a result.
        Intent intent = new Intent(LOGIN_ACTION);
        if (request.permissions != null)
            intent.putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions));
        intent.putExtra("default_audience", request.defaultAudience.name());
        intent.putExtra("login_behavior", String.valueOf(request.loginBehavior));
        request.activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * The login screen returns RESULT_OK with "access_token" and "expires_in" (seconds), or
     * RESULT_CANCELED. A failed login closes an opening session; a failed permissions request
     * leaves the session as it was.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || pendingRequest == null)
            return false;
        AuthorizationRequest<?> request = pendingRequest;
        pendingRequest = null;
        boolean opening = state == SessionState.OPENING;
        SessionState failedState = opening ? SessionState.CLOSED_LOGIN_FAILED : state;
        String token = data != null ? data.getStringExtra("access_token") : null;
        if (resultCode == Activity.RESULT_CANCELED) {
            setState(failedState, new FacebookOperationCanceledException("The login was cancelled"));
        } else if (token == null) {
            setState(failedState, new FacebookException("The login screen returned no access token"));
        } else {
            accessToken = token;
            expirationDate = new Date(System.currentTimeMillis() + 1000L * data.getLongExtra("expires_in", 0));
            if (request.permissions != null) {
                for (String permission : request.permissions) {
                    if (!permissions.contains(permission))
                        permissions.add(permission);
                }
            }
            setState(opening ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED, null);
        }
        return true;
    }

    /**
     * Always sets CLOSED and notifies the callbacks, where the SDK gives CLOSED_LOGIN_FAILED from
     * CREATED or OPENING and does nothing when the session is already closed.
     */
    public void close() {
        setState(SessionState.CLOSED, null);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        expirationDate = new Date(0);
        permissions.clear();
        close();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
            callback.call(this, newState, exception);
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }
}
