package as.leap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import as.leap.service.HelpCenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the help center against the service replacement, as a host app would start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected HelpCenterServer server;

    @Before
    public void startService() throws Exception {
        useData(null);
    }

    /** Starts the service anew with that data. */
    protected void useData(String json) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = HelpCenterServer.start(0, json);
        LeapCloud.initialize(RuntimeEnvironment.getApplication(), "test-app");
        LeapCloud.setServerUrl(server.getBaseUrl());
    }

    @After
    public void stopService() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds, as replies
     * arrive on it.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity that was asked for last. */
    protected static <T extends Activity> T next(Class<T> activityClass) {
        return nextController(activityClass).get();
    }

    /** Starts the activity that was asked for last; its controller can recreate it. */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }
}
