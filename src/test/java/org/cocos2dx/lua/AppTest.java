package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each test starts on the app launched as Android would: the application, then the launcher intent's activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BaseApplication app;
    protected Activity activity;

    @Before
    public void launchApp() throws Exception {
        // The cast fails unless the manifest's application is a BaseApplication.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        activity = launch(launcher());
    }

    protected Intent launcher() {
        // Null if the manifest declares no launcher activity, and then launch throws.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // as after a real launch.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs what the app posted to the main thread. */
    protected static void idle() {
        // Needed after any call that posts to the main thread, or its effects are not yet seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag; "LuaBridge" holds what the Lua scripts were told. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
