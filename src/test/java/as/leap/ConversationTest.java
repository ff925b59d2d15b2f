/*
 * Tests the conversation screen against the in-process service, using the server and the wait and
 * activity helpers inherited from ServiceTest. Most tests put issue i1 on the service with one
 * user message and one staff message in a chosen status. They then make i1 current, open the
 * conversation and wait until both fragments exist and the list holds the expected count. From
 * there they act through the input tools and check the rendered rows, the service's stored issue
 * or the activities that get started. A send failure is produced by stopping the server and
 * restarting it on the same port with the same data, so the SDK's server URL stays valid.
 */
package as.leap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import as.leap.service.HelpCenterServer;
import as.leap.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The conversation (send, resend), its status actions, the image viewer, the message count and an
 * image sent in a conversation, on an issue the service already holds.
 */
public class ConversationTest extends ServiceTest {
    /**
     * msgType "1" marks the app user's own message and "2" a staff message. The creation times put
     * the user message first after sorting.
     */
    private static final String USER_MSG = "{\"content\":\"My app crashes\",\"msgType\":\"1\",\"createdAt\":\"2020-01-01T10:00:00.000Z\"}";
    private static final String STAFF_MSG = "{\"content\":\"Which version?\",\"msgType\":\"2\",\"createdAt\":\"2020-01-01T10:05:00.000Z\"}";

    private String data;
    private ActivityController<LCConversationActivity> controller;
    private LCConversationActivity activity;
    private ListView list;

    /**
     * The status string is placed into the issue as given, so each test picks which actions the
     * input tools show.
     */
    private String data(String status) {
        return "{\"issues\":[{\"objectId\":\"i1\",\"installId\":\"" + LCInstallation.d() + "\",\"status\":\""
                + status + "\",\"title\":\"Crash\",\"content\":\"My app crashes\",\"msgs\":[" + USER_MSG + ","
                + STAFF_MSG + "]}]}";
    }

    /** Puts issue i1 with two messages on the service and opens its conversation. */
    private void openConversation(String status) throws Exception {
        data = data(status);
        useData(data);
        // 2 is the number of messages the data puts on i1.
        open(2);
    }

    /** Makes i1 current, opens the conversation and waits for its count of messages. */
    private void open(final int count) throws Exception {
        LCIssue issue = new LCIssue();
        // Only objectId is set; the conversation loads everything else from the service.
        issue.parseJSON(new JSONObject("{\"objectId\":\"i1\"}"));
        LCHelpCenter.setCurrentIssue(issue);
        LCHelpCenter.openConversation(RuntimeEnvironment.getApplication());
        controller = nextController(LCConversationActivity.class);
        activity = controller.get();
        // Loading runs in the background, so the test waits for both fragments and the full count
        // before it reads the list.
        waitFor(() -> messages() != null && tools() != null && messages().getListAdapter().getCount() == count);
        list = messages().getListView();
    }

    /** Recreates the conversation, as a rotation does, and waits until its issue is loaded again. */
    private void recreate(final int count) throws Exception {
        activity = controller.recreate().get();
        // After recreation, the fragment tagged "empty" has to be gone and the issue loaded again
        // before the restored list is used.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("empty") == null
                && messages().getListAdapter().getCount() == count);
        list = messages().getListView();
    }

    private LCMessagesFragment messages() {
        return (LCMessagesFragment) activity.getSupportFragmentManager().findFragmentByTag("messages_list");
    }

    private LCInputToolsFragment tools() {
        return (LCInputToolsFragment) activity.getSupportFragmentManager().findFragmentByTag("input_tools");
    }

    private <T extends View> T tool(String name) {
        return ResourcesUtils.find(tools().getView(), name);
    }

    /** The list row of that position, as the adapter renders it. */
    private View row(int position) {
        // The row is built fresh from the current message, so it shows the message's flags at the
        // moment of the call.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(String name) {
        return ((TextView) tool(name)).getText().toString();
    }

    private JSONArray serverMsgs() throws Exception {
        return server.getIssue("i1").getJSONArray("msgs");
    }

    private void send(String text) {
        ((EditText) tool("lc_input_edContent")).setText(text);
        tool("lc_input_btnSend").performClick();
    }

    @Test
    public void showsMessagesOnTheirSidesAndSendsText() throws Exception {
        openConversation("1");
        View mine = row(0);
        View staff = row(1);
        // The bubble container is the row's second child. Masking drops the vertical bits, so only
        // left or right is compared.
        assertEquals(Gravity.RIGHT, ((LinearLayout) ((ViewGroup) mine).getChildAt(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, ((LinearLayout) ((ViewGroup) staff).getChildAt(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("Which version?", ((TextView) ResourcesUtils.find(staff, "lc_tvChatBubble")).getText().toString());

        send("Version 2");
        // The sent message shows at once, before the service confirms it.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Version 2", ((LCMessage) list.getAdapter().getItem(2)).getContent());
        waitFor(() -> serverMsgs().length() == 3);
        assertEquals("Version 2", serverMsgs().getJSONObject(2).getString("content"));
        // Messages sent from the app are stored with the user's msgType "1".
        assertEquals("1", serverMsgs().getJSONObject(2).getString("msgType"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        openConversation("1");
        send("   ");
        // Whitespace-only text sets an error on the input, and nothing is appended to the list or
        // sent to the service.
        assertEquals(ResourcesUtils.str("lc_hc_errMsg_empty_msg"), ((EditText) tool("lc_input_edContent")).getError().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, serverMsgs().length());
    }

    @Test
    public void failedMessageIsResentByTap() throws Exception {
        openConversation("1");
        // The port is kept so the restarted server answers at the same base URL the SDK already
        // uses.
        int port = new URL(server.getBaseUrl()).getPort();
        server.stop();
        send("Are you there?");
        // The send fails in the background while the server is down, so the test waits for the
        // failure flag.
        waitFor(() -> ((LCMessage) list.getAdapter().getItem(2)).mSendFail);
        View failed = ResourcesUtils.find(row(2), "lc_ivSendFailed");
        assertEquals(View.VISIBLE, failed.getVisibility());

        // The restarted server gets the original data again, so i1 has 2 messages and a successful
        // resend makes 3.
        server = HelpCenterServer.start(port, data);
        failed.performClick();
        waitFor(() -> serverMsgs().length() == 3);
        assertEquals("Are you there?", serverMsgs().getJSONObject(2).getString("content"));
        assertEquals(View.GONE, ResourcesUtils.find(row(2), "lc_ivSendFailed").getVisibility());
    }

    @Test
    public void failedImageIsUploadedAgainOnResend() throws Exception {
        openConversation("1");
        int port = new URL(server.getBaseUrl()).getPort();
        server.stop();
        // Sending while the server is down means the image upload fails, so the message has only
        // its local file name and no attachment URL, which sends resend down the upload branch.
        byte[] bytes = sendImage();
        waitFor(() -> ((LCMessage) list.getAdapter().getItem(2)).mSendFail);

        server = HelpCenterServer.start(port, data);
        ResourcesUtils.find(row(2), "lc_ivSendFailed").performClick();
        waitFor(() -> serverMsgs().length() == 3);
        // The attachment URL the service stores serves exactly the bytes written locally.
        assertArrayEquals(bytes, read(serverMsgs().getJSONObject(2).getJSONArray("attach").getString(0)));
    }

    @Test
    public void newRepliesAreCounted() throws Exception {
        openConversation("1");
        server.reply("i1", "Please update");
        server.reply("i1", "Fixed in 2.1");
        final int[] count = {0};
        // The count arrives through a callback, so a one-element array carries it out of the
        // anonymous class.
        LCHelpCenter.getMessageCountInBackground(new CountCallback() {
            @Override
            public void done(int n, as.leap.exception.LCException e) {
                count[0] = n;
            }
        });
        waitFor(() -> count[0] != 0);
        // Only the two replies added after the conversation loaded are counted.
        assertEquals(2, count[0]);
    }

    @Test
    public void tappedImageMessageOpensViewer() throws Exception {
        useData(data("1"));
        // Uploads a 7x5 PNG through the service's file endpoint; the JSON answer holds its URL.
        String url = new JSONObject(post("files/shot.png", png(7, 5))).getString("url");
        // Adds a staff message with that image directly on the service, which is why open waits
        // for 3 messages.
        post("help/issue/msg/i1", ("{\"attach\":[\"" + url + "\"],\"msgType\":\"2\"}").getBytes("UTF-8"));
        open(3);

        ResourcesUtils.find(row(2), "lc_ivChatBubble").performClick();
        // Peeking leaves the intent in place so next() can start the viewer from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(url, intent.getStringExtra("url"));
        LCImageDialogActivity viewer = next(LCImageDialogActivity.class);
        final ImageView image = ResourcesUtils.find(viewer.getWindow().getDecorView(), "lc_dialog_ivImage");
        waitFor(() -> image.getDrawable() != null);
        // A width of 7 shows the viewer loaded the uploaded image from its URL.
        assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ResourcesUtils.find(viewer.getWindow().getDecorView(), "lc_ivDelete").performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageFromAlbumIsUploadedAndSent() throws Exception {
        openConversation("1");
        byte[] bytes = sendImage();
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> serverMsgs().length() == 3);
        String url = serverMsgs().getJSONObject(2).getJSONArray("attach").getString(0);
        // The bytes stored on the service equal the picked image.
        assertArrayEquals(bytes, read(url));
    }

    @Test
    public void imageFromAlbumIsSentAfterRecreation() throws Exception {
        openConversation("1");
        // The activity is recreated before the image is picked, so the album result has to reach
        // the new activity.
        recreate(2);
        sendImage();
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> serverMsgs().length() == 3);
    }

    @Test
    public void sentImageOpensFromItsCachedFile() throws Exception {
        openConversation("1");
        sendImage();
        ResourcesUtils.find(row(2), "lc_ivChatBubble").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A sent image opens by its local file name rather than a URL, and the viewer decodes the
        // 6-pixel-wide local file.
        assertEquals("drawn.png", intent.getStringExtra("cachedName"));
        LCImageDialogActivity viewer = next(LCImageDialogActivity.class);
        ImageView image = ResourcesUtils.find(viewer.getWindow().getDecorView(), "lc_dialog_ivImage");
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void resolvedIssueIsClosedScoredAndANewOneOffered() throws Exception {
        // Status "2" shows the action buttons in place of the message input.
        openConversation("2");
        assertEquals(View.VISIBLE, tool("lc_actionContainer").getVisibility());
        assertEquals(View.GONE, tool("lc_input_msgContainer").getVisibility());
        assertEquals(ResourcesUtils.str("lc_hc_resolved"), text("lc_btnAction01"));
        assertEquals(ResourcesUtils.str("lc_hc_notYet"), text("lc_btnAction02"));
        final boolean[] scored = {false};
        LCHelpCenter.setOnScoreClickedCallback(() -> scored[0] = true);

        tool("lc_btnAction01").performClick();
        // Confirming sets i1 to status "4" on the service, and a dialog then offers scoring.
        waitFor(() -> "4".equals(server.getIssue("i1").getString("status")));
        LCDialogFragment dialog = (LCDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ResourcesUtils.find(dialog.getView(), "lc_dialog_btnRight").performClick();
        assertTrue(scored[0]);
        // The score callback is static, so it is cleared here to keep it out of later tests.
        LCHelpCenter.setOnScoreClickedCallback(null);

        // After closing, the first action offers a new issue. Tapping it finishes this
        // conversation and opens one with the new-message fragment.
        assertEquals(ResourcesUtils.str("lc_hc_create"), text("lc_btnAction01"));
        tool("lc_btnAction01").performClick();
        assertTrue(activity.isFinishing());
        LCConversationActivity fresh = next(LCConversationActivity.class);
        assertNotNull(fresh.getSupportFragmentManager().findFragmentByTag("new_message"));
    }

    @Test
    public void scoreDialogKeepsItsTextsAfterRecreation() throws Exception {
        openConversation("2");
        tool("lc_btnAction01").performClick();
        // The score dialog is open when the activity is recreated, and its message and button
        // texts must come back with it.
        recreate(2);
        LCDialogFragment dialog = (LCDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(ResourcesUtils.str("lc_hc_msg_requestScore"),
                ((TextView) ResourcesUtils.find(dialog.getView(), "lc_dialog_msg")).getText().toString());
        assertEquals(ResourcesUtils.str("lc_hc_score"),
                ((TextView) ResourcesUtils.find(dialog.getView(), "lc_dialog_btnRight")).getText().toString());
    }

    /** A host of the input tools that shows no status dialogs. */
    public static class ToolsHost extends FragmentActivity
            implements LCInputToolsFragment.AlbumClickCallback, LCInputToolsFragment.SendMessageCallback {
        public void onClickAlbum() {
        }

        public void onTextMessageSend(String content) {
        }

        public void onNewIssueCreated(String title, String content, String userName, String email) {
        }
    }

    @Test
    public void statusActionWithoutDialogHostDoesNothing() {
        ToolsHost host = Robolectric.buildActivity(ToolsHost.class).setup().get();
        // The fragment is created directly for a resolved issue, outside any conversation
        // activity.
        LCInputToolsFragment fragment = LCInputToolsFragment.newInstance(false, LCIssue.Status.RESOLVED);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ResourcesUtils.find(fragment.getView(), "lc_btnAction01").performClick();
        // Tapping the action with this host leaves the action buttons shown and throws nothing.
        assertEquals(View.VISIBLE, ResourcesUtils.find(fragment.getView(), "lc_actionContainer").getVisibility());
    }

    @Test
    public void notYetBringsMessageToolsBack() throws Exception {
        openConversation("2");
        // "Not yet" hides the actions and brings the message input back.
        tool("lc_btnAction02").performClick();
        assertEquals(View.GONE, tool("lc_actionContainer").getVisibility());
        assertEquals(View.VISIBLE, tool("lc_input_msgContainer").getVisibility());
    }

    /** Rejected ("3") and closed by the system ("5") share this branch. */
    @Test
    public void rejectedIssueIsReopened() throws Exception {
        openConversation("3");
        assertEquals(View.GONE, tool("lc_input_msgContainer").getVisibility());
        assertEquals(ResourcesUtils.str("lc_hc_reopen"), text("lc_btnAction01"));
        tool("lc_btnAction01").performClick();
        // Reopening sets status "1" on the service and shows the message input again.
        waitFor(() -> "1".equals(server.getIssue("i1").getString("status")));
        assertEquals(View.VISIBLE, tool("lc_input_msgContainer").getVisibility());
    }

    /** Picks a drawn image as the album would answer the album button. */
    private byte[] sendImage() throws Exception {
        byte[] bytes = png(6, 4);
        // The image is written to the help center's files first, so the file name returned by the
        // faked album can be read.
        LCHelpCenter.writeFile("drawn.png", bytes);
        tool("lc_input_ibAlbum").performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(LCAlbumActivity.class.getName(), album.getComponent().getClassName());
        // Answers the album request as the album would, naming the file through
        // LCDrawingActivity's extra.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra(LCDrawingActivity.EXTRA_FILE_NAME, "drawn.png"));
        return bytes;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image; only its size and bytes matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Posts raw bytes to the service, bypassing the SDK, and returns the response body decoded as
     * UTF-8.
     */
    private String post(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return new String(readAll(c.getInputStream()), "UTF-8");
    }

    private static byte[] read(String url) throws Exception {
        return readAll(new URL(url).openStream());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // readAllBytes needs Java 9 or later; the try block closes the stream even when
            // reading fails.
            return stream.readAllBytes();
        }
    }
}
