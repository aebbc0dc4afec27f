/*
 * Drives FacebookSession against the com.facebook classes under Robolectric. The login screen is
 * answered by handing the activity a result for the intent the session started. Each state change,
 * dialog answer and graph answer is expected in Unity as a message to FacebookReceiver, with a
 * JSON payload that carries the cookie given to init or to the call. The helpers open a session
 * and split the single sent message into its method and payload.
 */
package com.draderel.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.draderel.UnityHost;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest {

    /**
     * Prefix of each session state message, whose cookie 7 matches the one passed to init; tests
     * append the state and the closing brace.
     */
    private static final String STATE = "FacebookReceiver, OnFacebookSessionStateChanged, {\"cookie\":7,\"state\":";

    @Rule
    public UnityHost host = new UnityHost();

    private final FacebookSession facebook = new FacebookSession();

    /** The login screen answers the intent that the session started. */
    private Intent loginScreenAnswers(int resultCode, String accessToken) {
        // Takes the next login intent started for a result and answers it with the given code and
        // a token that lasts 3600 seconds; callers get the intent back so they can check its
        // extras.
        Intent login = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        shadowOf(host.activity).receiveResult(login, resultCode,
                new Intent().putExtra("access_token", accessToken).putExtra("expires_in", 3600L));
        return login;
    }

    private void openSession() {
        // Init, open and a successful login, after which the OPENING and OPENED messages are read
        // off and dropped, so the test starts from an opened session with only new messages to
        // check.
        facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 7);
        facebook.openForRead();
        loginScreenAnswers(Activity.RESULT_OK, "token-1");
        host.sent();
    }

    /** The payload of the one message Unity received, which must go to the given method. */
    private JSONObject payload(String method) throws Exception {
        List<String> sent = host.sent();
        // The list itself is the failure message, so any extra or missing messages show up when
        // the count is not one.
        assertEquals(sent.toString(), 1, sent.size());
        // The limit of 3 keeps commas inside the JSON in parts[2]; "FacebookReceiver,
        // OnFacebookSessionDialogComplete, {...}" gives the method in parts[1].
        String[] parts = sent.get(0).split(", ", 3);
        assertEquals(method, parts[1]);
        return new JSONObject(parts[2]);
    }

    @Test
    public void initMakesTheSessionAndLoggingFollowsTheLevel() {
        assertTrue(facebook.init("email,user_likes", "ONLY_ME", "FacebookReceiver", 7));
        assertEquals("CREATED", facebook.getState());
        facebook.openForRead();
        Intent login = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The comma-separated permission string reaches the login intent as a list, and the
        // audience name passes through unchanged.
        assertEquals(List.of("email", "user_likes"), login.getStringArrayListExtra("permissions"));
        assertEquals("ONLY_ME", login.getStringExtra("default_audience"));

        // Log.DEBUG is expected to turn on every LoggingBehavior, and Log.INFO to clear them all.
        facebook.setLoggingLevel(Log.DEBUG);
        assertEquals(EnumSet.allOf(LoggingBehavior.class), Settings.getLoggingBehaviors());
        facebook.setLoggingLevel(Log.INFO);
        assertTrue(Settings.getLoggingBehaviors().isEmpty());

        // Without a current Unity activity, init must return false.
        UnityPlayer.currentActivity = null;
        assertFalse(new FacebookSession().init("email", "FRIENDS", "FacebookReceiver", 8));
    }

    @Test
    public void loginOpensTheSession() {
        facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 7);
        assertTrue(facebook.openForRead());
        host.assertSent(STATE + "\"OPENING\"}");

        // The time is taken before the login in whole seconds, so 3600 seconds of validity should
        // give 3599 to 3601, which allows for truncation on either side.
        long now = System.currentTimeMillis() / 1000;
        loginScreenAnswers(Activity.RESULT_OK, "token-1");
        host.assertSent(STATE + "\"OPENED\"}");
        assertEquals("OPENED", facebook.getState());
        assertEquals("token-1", facebook.getAccessToken());
        long expires = facebook.getExpirationDate() - now;
        assertTrue(String.valueOf(expires), expires >= 3599 && expires <= 3601);
        // Permissions come back in the same comma-joined form that init took.
        assertEquals("email,user_likes", facebook.getPermissions());
    }

    @Test
    public void cancelledLoginFailsAndOpeningNeedsInit() {
        // Clearing the static active session means openForRead runs with none, and then it must
        // return false.
        Session.setActiveSession(null);
        assertFalse(facebook.openForRead());

        facebook.init("email", "FRIENDS", "FacebookReceiver", 7);
        facebook.openForRead();
        host.sent();
        loginScreenAnswers(Activity.RESULT_CANCELED, null);
        // A cancelled login turns the opening session into CLOSED_LOGIN_FAILED, and the
        // exception's class and message go into the payload's error object.
        host.assertSent(STATE + "\"CLOSED_LOGIN_FAILED\",\"error\":{\"exceptiontype\":"
                + "\"com.facebook.FacebookOperationCanceledException\",\"exceptionmessage\":\"The login was cancelled\"}}");
        // With no token the getter gives an empty string rather than null.
        assertEquals("", facebook.getAccessToken());
    }

    @Test
    public void closeClearsTheTokenOnlyWhenAsked() {
        openSession();
        // close(false) keeps the token and close(true) clears it; both send CLOSED.
        facebook.close(false);
        host.assertSent(STATE + "\"CLOSED\"}");
        assertEquals("token-1", facebook.getAccessToken());

        openSession();
        facebook.close(true);
        host.assertSent(STATE + "\"CLOSED\"}");
        assertEquals("CLOSED", facebook.getState());
        assertEquals("", facebook.getAccessToken());
    }

    @Test
    public void newPermissionsNeedAnOpenSession() {
        facebook.init("email", "FRIENDS", "FacebookReceiver", 7);
        // Before the session has opened, asking for more permissions returns false.
        assertFalse(facebook.requestNewReadPermissions("user_friends"));

        openSession();
        assertTrue(facebook.requestNewReadPermissions("user_friends"));
        loginScreenAnswers(Activity.RESULT_OK, "token-2");
        // A granted permissions request replaces the token and reports OPENED_TOKEN_UPDATED rather
        // than OPENED.
        host.assertSent(STATE + "\"OPENED_TOKEN_UPDATED\"}");
        assertTrue(facebook.requestNewPublishPermissions("publish_actions", "EVERYONE"));
        Intent login = loginScreenAnswers(Activity.RESULT_OK, "token-3");
        host.assertSent(STATE + "\"OPENED_TOKEN_UPDATED\"}");

        // The publish request's audience reaches the login intent, and the permissions add up in
        // the order they were requested.
        assertEquals("EVERYONE", login.getStringExtra("default_audience"));
        assertEquals("email,user_likes,user_friends,publish_actions", facebook.getPermissions());
        assertEquals("token-3", facebook.getAccessToken());
    }

    @Test
    public void dialogCompletesWithItsResult() throws Exception {
        openSession();
        assertTrue(facebook.showDialog("feed", "{\"link\":\"https://example.com\",\"name\":\"Score\"}", 3));
        // The single message carries the cookie given to the call (3) and a result that holds the
        // action and the given parameters.
        JSONObject payload = payload("OnFacebookSessionDialogComplete");
        assertEquals(3, payload.getInt("cookie"));
        assertEquals("feed", payload.getJSONObject("result").getString("action"));
        assertEquals("https://example.com", payload.getJSONObject("result").getString("link"));

        // Params that are not valid JSON fail the call, null params succeed with no message
        // expected, and once the session is closed the dialog is refused.
        assertFalse(facebook.showDialog("feed", "{not json", 4));
        assertTrue(facebook.showDialog("feed", null, 0));
        host.assertSent();
        facebook.close(false);
        host.sent();
        assertFalse(facebook.showDialog("feed", "{}", 5));
    }

    @Test
    public void graphRequestSendsTheSessionTokenUnlessTheCallerGaveOne() throws Exception {
        openSession();
        // The answer echoes the path, the method and the parameters, and the parameters have
        // gained the session's token, token-1.
        assertTrue(facebook.graphRequest("me/scores", "{\"score\":\"120\"}", "POST", 5));
        JSONObject payload = payload("OnFacebookSessionRequestComplete");
        assertEquals(5, payload.getInt("cookie"));
        assertFalse(payload.getBoolean("isfromcache"));
        JSONObject result = payload.getJSONObject("result");
        assertEquals("me/scores", result.getString("path"));
        assertEquals("POST", result.getString("method"));
        assertEquals("120", result.getJSONObject("parameters").getString("score"));
        assertEquals("token-1", result.getJSONObject("parameters").getString("access_token"));

        // An access_token given by the caller is kept in place of the session's token.
        facebook.graphRequest("me", "{\"access_token\":\"caller-token\"}", "GET", 6);
        result = payload("OnFacebookSessionRequestComplete").getJSONObject("result");
        assertEquals("caller-token", result.getJSONObject("parameters").getString("access_token"));
        // FETCH is not an HttpMethod name, and the call must throw IllegalArgumentException rather
        // than return false.
        assertThrows(IllegalArgumentException.class, () -> facebook.graphRequest("me", null, "FETCH", 7));
    }

    @Test
    public void graphRequestWithoutTokenReportsTheError() throws Exception {
        facebook.init("email", "FRIENDS", "FacebookReceiver", 7);
        // With no opened session the request still goes out and returns true, and the answer
        // carries the error: status 400, category AUTHENTICATION, the exception's class, and no
        // useractionmessage key.
        assertTrue(facebook.graphRequest("me", null, "GET", 6));

        JSONObject error = payload("OnFacebookSessionRequestComplete").getJSONObject("error");
        assertEquals(400, error.getInt("requeststatuscode"));
        assertEquals("AUTHENTICATION", error.getString("category"));
        assertEquals("com.facebook.FacebookException", error.getString("exceptiontype"));
        assertFalse(error.has("useractionmessage"));
    }

    @Test
    public void photoUploadSendsThePictureAndCaption() throws Exception {
        openSession();
        // Byte data comes back as its length, so three bytes read as picture 3 and the five-byte
        // file as 5; an empty caption is left out of the parameters.
        assertTrue(facebook.uploadPhotoRequestWithImageData(new byte[] { 1, 2, 3 }, "me/photos", "Level 3", 9));
        JSONObject parameters = payload("OnFacebookSessionRequestComplete").getJSONObject("result")
                .getJSONObject("parameters");
        assertEquals(3, parameters.getInt("picture"));
        assertEquals("Level 3", parameters.getString("caption"));

        File photo = new File(host.activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[5]);
        assertTrue(facebook.uploadPhotoRequestWithFile(photo.getPath(), "me/photos", "", 10));
        parameters = payload("OnFacebookSessionRequestComplete").getJSONObject("result").getJSONObject("parameters");
        assertEquals(5, parameters.getInt("picture"));
        assertFalse(parameters.has("caption"));

        // A file that does not exist makes the upload return false.
        assertFalse(facebook.uploadPhotoRequestWithFile(new File(host.activity.getCacheDir(), "none").getPath(),
                "me/photos", "", 11));
    }

    @Test
    public void keyHashIsTheBase64Sha1OfTheFirstSignature() {
        // With no signature set, the key hash is an empty string.
        assertEquals("", facebook.getKeyHash());

        PackageInfo info = shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName());
        // Only the first of the two signatures counts; the expected value ends in the newline that
        // Android's default Base64 flags add.
        info.signatures = new Signature[] { new Signature("3082019a30820103a0030201"), new Signature("00") };
        assertEquals("3Wu4c+aAwDOQx3IHFgrl2+mMiaE=\n", facebook.getKeyHash());
    }

    @Test
    public void testLogsTheMeRequestsUser() {
        openSession();
        facebook.test();
        // The me request answers through a task posted to the main looper, so the looper is run
        // before the log is searched.
        UnityHost.idle();

        assertTrue(ShadowLog.getLogsForTag("FacebookSession").stream()
                .anyMatch(l -> l.msg.startsWith("test: Me request: user={")));
    }
}
