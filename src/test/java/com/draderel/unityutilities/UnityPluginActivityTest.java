/*
 * Checks that UnityPluginActivity, built with Robolectric activity controllers, passes activity
 * events on to the BaseUnityPlugin instances registered with it. RecordingPlugin writes each
 * callback down as a string, so the tests compare the exact order of events, and a plugin that was
 * removed must see none of them. The tests also check the launch toast, the static current
 * activity and the static unitySendMessage path to Unity.
 */
package com.draderel.unityutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draderel.UnityHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginActivityTest {

    @Rule
    public UnityHost host = new UnityHost();

    /** Records the events it receives. */
    static class RecordingPlugin extends BaseUnityPlugin {
        final List<String> events = new ArrayList<String>();

        @Override public void onNewIntent(Intent intent) { events.add("newIntent " + intent.getAction()); }
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            events.add("activityResult " + requestCode + " " + resultCode + " " + data.getAction());
        }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroy() { events.add("destroy"); }
    }

    @Test
    public void launchShowsToastBecomesCurrentAndHandsTheIntentToPlugins() {
        ActivityController<UnityPluginActivity> controller = Robolectric.buildActivity(UnityPluginActivity.class,
                new Intent("com.draderel.LAUNCH"));
        RecordingPlugin plugin = new RecordingPlugin();
        // Adding the plugin before setup lets it see the launch intent, passed as newIntent, ahead
        // of start and resume.
        controller.get().addPlugin(plugin);
        UnityPluginActivity activity = controller.setup().get();

        // The launch is expected to show a toast that names the site.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("www.gamebox.example"));
        assertSame(activity, UnityPluginActivity.getCurrent());
        assertEquals(List.of("newIntent com.draderel.LAUNCH", "start", "resume"), plugin.events);
    }

    @Test
    public void eventsReachRegisteredPluginsAndNotRemovedOnes() {
        // Plugins are added only after setup, so none of the launch callbacks are recorded for
        // them.
        ActivityController<UnityPluginActivity> controller = Robolectric.buildActivity(UnityPluginActivity.class)
                .setup();
        UnityPluginActivity activity = controller.get();
        RecordingPlugin kept = new RecordingPlugin();
        RecordingPlugin removed = new RecordingPlugin();
        activity.addPlugin(kept);
        activity.addPlugin(removed);
        activity.removePlugin(removed);

        controller.newIntent(new Intent("com.draderel.OPEN"));
        Intent request = new Intent("com.draderel.PICK");
        // The result for request code 5 is expected at the plugins with the same code, result and
        // data.
        activity.startActivityForResult(request, 5);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("com.draderel.PICKED"));
        // Both pauses are expected in the record, so repeated events reach the plugins each time.
        controller.pause().resume().pause().stop().destroy();

        assertEquals(List.of("newIntent com.draderel.OPEN", "activityResult 5 -1 com.draderel.PICKED", "pause",
                "resume", "pause", "stop", "destroy"), kept.events);
        assertTrue(removed.events.isEmpty());
    }

    @Test
    public void unitySendMessageReachesUnity() {
        UnityPluginActivity.unitySendMessage("GameManager", "OnReady", "1");

        host.assertSent("GameManager, OnReady, 1");
    }
}
