/*
 * Tests how the FAQ list and question list screens handle new replies to the current issue.
 * currentIssue saves an issue and makes it current, the test server adds replies, and resumeAgain
 * pauses and resumes the screen, then waits for the help/issue/find request that checks for
 * replies. The checks read the count on the contact button and the latest alert dialog; with
 * alerts turned off the count still shows.
 */
package as.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import as.leap.exception.LCException;
import as.leap.utils.LCUtils;
import as.leap.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * New replies to the current issue on the FAQ screens. The replies are looked for when a screen
 * resumes; the tests resume a shown screen, so its menu (the contact button) is there.
 */
public class NewMessagesTest extends ServiceTest {

    /** Saves an issue as the conversation screen does, makes it current and returns its id. */
    private String currentIssue() throws Exception {
        // A title and content give the saved issue something to hold before replies are added.
        final LCIssue issue = new LCIssue();
        issue.setTitle("Login");
        issue.setContent("I cannot sign in");
        final boolean[] saved = {false};
        LCIssueManager.saveInBackground(issue, new SaveCallback() {
            @Override
            public void done(LCException e) {
                // Set only on success, so a failed save leaves waitFor waiting.
                saved[0] = e == null;
            }
        });
        waitFor(() -> saved[0]);
        LCHelpCenter.setCurrentIssue(issue);
        // Using the issue's creation time as the last message time means only replies added after
        // the save are counted.
        LCHelpCenter.setLastMessageTime(issue.getCreatedAt());
        return issue.getObjectId();
    }

    /** Pauses and resumes the screen, and waits until its look for new replies is answered. */
    private static void resumeAgain(ActivityController<?> controller) throws Exception {
        final boolean[] answered = {false};
        // The listener is added before the pause so the request made on resume is not missed; |=
        // keeps the flag true once any finished request's URL ends in help/issue/find.
        LCUtils.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(
                request -> answered[0] |= request.getUrl().endsWith("help/issue/find"));
        controller.pause().resume();
        waitFor(() -> answered[0]);
    }

    private static <T extends Activity> ActivityController<T> shown(Class<T> cls, Intent intent) throws Exception {
        // setup runs the activity through to resume, but the options menu with the contact button
        // may appear later, so the caller waits for its count container.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        final Activity activity = controller.get();
        waitFor(() -> view(activity, "lc_action_tvMessageCountContainer") != null);
        return controller;
    }

    private ActivityController<LCFaqListActivity> openFaqs() throws Exception {
        LCHelpCenter.openFaqs(RuntimeEnvironment.getApplication());
        // Builds the screen from the intent openFaqs started instead of using next, so the test
        // keeps the controller for resumeAgain.
        return shown(LCFaqListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourcesUtils.id(id));
    }

    /** The count on the contact button, or null when it is hidden. */
    private static String count(Activity activity) {
        // The count counts as shown only when its container is VISIBLE; hidden or gone both give
        // null.
        if (view(activity, "lc_action_tvMessageCountContainer").getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) view(activity, "lc_action_tvMessageCount")).getText().toString();
    }

    private static AlertDialog alert() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must still be showing and carry the new-message text.
        assertTrue(dialog.isShowing());
        assertEquals(ResourcesUtils.str("lc_hc_msg_notifyHasNewMessage"),
                shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void faqListCountsRepliesAlertsAndContactOpensConversation() throws Exception {
        ActivityController<LCFaqListActivity> faqs = openFaqs();
        Activity activity = faqs.get();
        // The issue is made current after the screen is shown, so only the resume below looks for
        // its replies.
        String issueId = currentIssue();
        resumeAgain(faqs);
        // With no reply yet the count stays hidden and no alert is made.
        assertNull("no reply yet", count(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.reply(issueId, "Try again");
        server.reply(issueId, "Fixed now");
        resumeAgain(faqs);
        // Two replies added after the save give a count of "2" and an alert.
        assertEquals("2", count(activity));
        AlertDialog dialog = alert();
        TextView ok = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ResourcesUtils.str("lc_hc_ok"), ok.getText().toString());
        ok.performClick();
        // Idling the main looper runs the dismissal queued by the OK click before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The contact button opens the conversation screen.
        view(activity, "lc_action_ibContactUs").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LCConversationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void questionListCountsRepliesAndAlerts() throws Exception {
        // The item gives section s1 a row, which the list screen loads before its menu is checked.
        useData("{\"items\":[{\"objectId\":\"i1\",\"sectionId\":\"s1\",\"seq\":1,\"title\":\"T\",\"content\":\"C\"}]}");
        Intent intent = new Intent().putExtra(LCQuestionListFragment.EXTRA_SECTION_ID, "s1");
        ActivityController<LCQuestionListActivity> questions = shown(LCQuestionListActivity.class, intent);
        // The issue is saved and gets one reply only after the question list is shown.
        server.reply(currentIssue(), "Hello");
        resumeAgain(questions);
        assertEquals("1", count(questions.get()));
        alert();
    }

    @Test
    public void alertsOffStillCount() throws Exception {
        ActivityController<LCFaqListActivity> faqs = openFaqs();
        server.reply(currentIssue(), "Hello");
        // With alerts turned off, the resume below still looks for replies.
        LCHelpCenter.allowAlertNewMessage(false);
        resumeAgain(faqs);
        assertEquals("1", count(faqs.get()));
        // The count shows "1" but no dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
