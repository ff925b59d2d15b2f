/*
 * Runs the help center the way a host app would, on Robolectric instead of a device. It starts the
 * in-process service with the sample data file and points the SDK at that server's base URL. It
 * then opens the FAQs, waits until their list has rows and prints each row's text. Next it opens
 * the conversation and prints the hints of the three new-issue inputs. The SDK only asks for each
 * screen through an intent, so startAskedActivity has to build the activity after each open call.
 */
package as.leap.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import as.leap.LCHelpCenter;
import as.leap.LeapCloud;
import as.leap.service.HelpCenterServer;
import as.leap.utils.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A host app's part, with Robolectric as the device: it starts the service replacement with the
 * sample data, points the SDK at it, opens the FAQs and the conversation and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void openFaqsAndConversation() throws Exception {
        // The path is relative to the working directory, so the example must be run from the
        // project root.
        String data = new String(Files.readAllBytes(Paths.get("stubs/as/leap/service/sample-data.json")),
                StandardCharsets.UTF_8);
        // setServerUrl comes after start because only the started server can report the address it
        // listens on.
        HelpCenterServer server = HelpCenterServer.start(0, data);
        Application app = RuntimeEnvironment.getApplication();
        LeapCloud.initialize(app, "example-app");
        LeapCloud.setServerUrl(server.getBaseUrl());

        LCHelpCenter.openFaqs(app);
        // Robolectric records the intent that openFaqs fires but does not launch it, so the
        // activity is built by hand.
        Activity faqs = startAskedActivity(app);
        ListView list = (ListView) faqs.findViewById(android.R.id.list);
        // Polls for up to 10 seconds. Idling the main looper runs the callbacks the loading
        // posted, and the sleep gives background work time to finish. On timeout the loop ends and
        // the header prints with no rows.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("FAQ sections:");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row, so the printed
            // text is exactly what the adapter binds.
            TextView row = (TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1);
            System.out.println("  " + row.getText());
        }

        LCHelpCenter.openConversation(app);
        Activity conversation = startAskedActivity(app);
        System.out.println("New issue form:");
        // The ids are looked up by name at runtime with ResourcesUtils, not through generated R
        // constants.
        for (String field : new String[]{"lc_input_edName", "lc_input_edEmail", "lc_edTitle"}) {
            EditText input = (EditText) conversation.findViewById(ResourcesUtils.id(field));
            System.out.println("  [" + input.getHint() + "]");
        }
        server.stop();
    }

    /** Starts the activity that the last call asked for, as the device would. */
    private static Activity startAskedActivity(Application app) throws ClassNotFoundException {
        // getNextStartedActivity removes the recorded intent, so each call takes the activity
        // asked for since the previous call.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
