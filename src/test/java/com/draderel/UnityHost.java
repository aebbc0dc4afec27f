package com.draderel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draderel.unityutilities.UnityPluginActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * Plays Android's part (launching the activity, running the main looper) and reads the messages
 * that Unity receives from what UnityPlayer prints.
 */
public class UnityHost extends ExternalResource {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;
    public UnityPluginActivity activity;

    @Override
    protected void before() {
        original = System.out;
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(UnityPluginActivity.class).setup().get();
    }

    @Override
    protected void after() {
        System.setOut(original);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent since the last call, after the main looper has run what was posted. */
    public List<String> sent() {
        idle();
        List<String> messages = new ArrayList<String>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage("))
                messages.add(line.substring("UnitySendMessage(".length(), line.length() - 1));
        }
        out.reset();
        return messages;
    }

    /** Each expected message is "object, method, param". */
    public void assertSent(String... expected) {
        assertEquals(List.of(expected), sent());
    }
}
