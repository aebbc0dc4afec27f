/*
 * Stand-in for the Facebook SDK's graph request: it answers later, as the service would, with
 * what was sent echoed back when the request carries an access token, and an error without one.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Answers each request locally on the main looper, where the SDK sends the batch to the Graph
     * API over HTTP.
     */
    public static void executeBatchAsync(Request... requests) {
        for (final Request request : requests)
            new Handler(Looper.getMainLooper()).post(() -> request.callback.onCompleted(request.execute()));
    }

    /**
     * Hands back the echoed request in place of the user's profile.
     */
    public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
        final Request request = new Request(session, "me", null, HttpMethod.GET, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            Response response = request.execute();
            GraphObject user = response.getGraphObject();
            callback.onCompleted(user != null ? new GraphUser(user.getInnerJSONObject()) : null, response);
        });
    }

    private Response execute() {
        String accessToken = parameters != null ? parameters.getString("access_token") : null;
        if (accessToken == null && session != null && session.isOpened())
            accessToken = session.getAccessToken();
        if (accessToken == null || accessToken.isEmpty())
            return new Response(null, new FacebookRequestError(400, FacebookRequestError.Category.AUTHENTICATION,
                    190, "OAuthException", "An access token is required to request " + graphPath));
        try {
            JSONObject sent = new JSONObject();
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    Object value = parameters.get(key);
                    // Byte arrays come back as their length, so three bytes read as 3.
                    sent.put(key, value instanceof byte[] ? ((byte[]) value).length : value);
                }
            }
            JSONObject json = new JSONObject();
            json.put("path", graphPath);
            json.put("method", httpMethod.name());
            json.put("parameters", sent);
            return new Response(new GraphObject(json), null);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
