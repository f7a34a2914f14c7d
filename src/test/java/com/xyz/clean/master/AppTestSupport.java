/*
 * Shared base for the Robolectric tests. Before each test it takes the application, drops remote
 * config and empties the captured log. It also offers helpers that run the main looper, open the
 * screen an activity started, read a TextView, and search logged messages by tag.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xyz.clean.master.config.remote.RemoteConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the app, the main looper, screens started as the app starts them, and
 * what the stand-ins wrote to Logcat.
 */
public abstract class AppTestSupport {

    protected KoalaApplication app;

    @Before
    public void setUpApp() {
        app = (KoalaApplication) RuntimeEnvironment.getApplication();
        // Passing null leaves only the bundled config in effect, so values from an earlier test
        // cannot leak in.
        RemoteConfig.setConfig(null);
        ShadowLog.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and shows the screen that the given activity started last.
     */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // The started intent is consumed, so each call takes the next one; with none left, intent
        // is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The messages a stand-in wrote under its tag.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns true when a single message contains every part, in any order; with no parts given,
     * any message under the tag matches.
     */
    protected static boolean logged(String tag, String... parts) {
        for (String message : logs(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= message.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
