/*
 * Runs the new-issue form through its album, drawing and send steps under Robolectric, feeding
 * each finished screen's result back to the screen that started it. A test ContentProvider
 * registered under the "media" authority gives the album one image, which the test writes as a PNG
 * file. The checks cover the uploaded attachment, the fields stored with the issue, the
 * required-field errors, the image surviving activity recreation, and the brush sizes of the
 * drawing screen's pen dialog.
 */
package as.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import as.leap.utils.ResourcesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The new-issue form, its image from the album and the drawing screen.
 */
public class NewIssueTest extends ServiceTest {
    /**
     * Looks up an EditText on the form by resource name through ResourcesUtils.id.
     */
    private static EditText field(LCConversationActivity activity, String id) {
        return (EditText) activity.findViewById(ResourcesUtils.id(id));
    }

    private static void send(LCConversationActivity activity) {
        // Sends the form by clicking its lc_action_send menu item, the same path the toolbar
        // button takes.
        shadowOf(activity).clickMenuItem(ResourcesUtils.id("lc_action_send"));
    }

    /** The device's media store: one image, the file the test wrote. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before the
         * provider is registered and queried.
         */
        static String imagePath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its arguments, returns the same single row: the file's path in
            // _data and 7 in _id.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "_id"});
            cursor.addRow(new Object[] {imagePath, 7});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An image file as a camera would leave it. */
    private static String writeImage() throws Exception {
        // A 40 by 30 pixel image filled with blue, saved as PNG in the app's cache directory, so
        // there is a real file to open from its path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void imageFromAlbumAndDrawingIsUploadedWithTheIssue() throws Exception {
        MediaStoreProvider.imagePath = writeImage();
        // Registers the provider under the "media" authority, so the album's media queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LCHelpCenter.openConversation(RuntimeEnvironment.getApplication());
        LCConversationActivity form = next(LCConversationActivity.class);

        shadowOf(form).clickMenuItem(ResourcesUtils.id("lc_hc_action_album"));
        // peekNextStartedActivity leaves the intent queued so next can still start the album; the
        // intent is kept to hand the album's result back later.
        Intent toAlbum = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        LCAlbumActivity album = next(LCAlbumActivity.class);
        GridView grid = (GridView) album.findViewById(ResourcesUtils.id("lc_gridView"));
        // One row from the provider gives one cell in the grid.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        Intent toDrawing = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Choosing the image starts the drawing screen with that image's path in the "path" extra.
        assertEquals(MediaStoreProvider.imagePath, toDrawing.getStringExtra("path"));
        LCDrawingActivity drawing = next(LCDrawingActivity.class);
        shadowOf(drawing).clickMenuItem(ResourcesUtils.id("lc_action_send"));
        assertEquals(Activity.RESULT_OK, shadowOf(drawing).getResultCode());
        Intent drawn = shadowOf(drawing).getResultIntent();
        String name = drawn.getStringExtra(LCDrawingActivity.EXTRA_FILE_NAME);
        // The drawing result names a file stored through LCHelpCenter; its bytes are kept to
        // compare with the upload.
        byte[] bytes = LCHelpCenter.readFile(name);
        assertNotNull(bytes);

        // Robolectric does not pass results between activities on its own, so each result is
        // delivered by hand, first the drawing's to the album, which then finishes.
        shadowOf(album).receiveResult(toDrawing, Activity.RESULT_OK, drawn);
        assertTrue(album.isFinishing());
        // Then the album's own result goes to the form, whose image view turns visible.
        shadowOf(form).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(ResourcesUtils.id("lc_ivImage")).getVisibility());

        field(form, "lc_input_edName").setText("Ann");
        field(form, "lc_edTitle").setText("See the picture");
        send(form);
        // getCurrentIssueId stays null until the save has answered.
        waitFor(() -> LCHelpCenter.getCurrentIssueId() != null);
        String url = server.getIssue(LCHelpCenter.getCurrentIssueId()).getJSONArray("attach").getString(0);
        try (InputStream in = new URL(url).openStream()) {
            // The first attach URL must serve back exactly the bytes of the drawn file.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void imageReachesTheFormAfterRecreation() throws Exception {
        // Writes the image under a fixed name so the form can load it by that name alone.
        LCHelpCenter.writeFile("drawn.png", java.nio.file.Files.readAllBytes(new File(writeImage()).toPath()));
        LCHelpCenter.openConversation(RuntimeEnvironment.getApplication());
        // recreate rebuilds the activity before the result arrives, so the check covers the image
        // path after recreation.
        LCConversationActivity form = nextController(LCConversationActivity.class).recreate().get();
        shadowOf(form).clickMenuItem(ResourcesUtils.id("lc_hc_action_album"));
        // getNextStartedActivity takes the intent the album click started, and the result names
        // the file written above.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(LCDrawingActivity.EXTRA_FILE_NAME, "drawn.png"));
        assertEquals(View.VISIBLE, form.findViewById(ResourcesUtils.id("lc_ivImage")).getVisibility());
    }

    @Test
    public void formRequiresNameAndSubjectThenShowsTheSavedIssue() throws Exception {
        LCHelpCenter.openConversation(RuntimeEnvironment.getApplication());
        LCConversationActivity form = next(LCConversationActivity.class);
        // A fresh form shows the fragment tagged new_message.
        assertNotNull(form.getSupportFragmentManager().findFragmentByTag("new_message"));

        send(form);
        // Sending with an empty name sets an error on the name field.
        assertEquals(ResourcesUtils.str("lc_hc_errMsg_empty_name"), field(form, "lc_input_edName").getError().toString());
        field(form, "lc_input_edName").setText("Ann");
        send(form);
        // With a name but no subject, the error moves to the subject field.
        assertEquals(ResourcesUtils.str("lc_hc_errMsg_empty_title"), field(form, "lc_edTitle").getError().toString());

        field(form, "lc_input_edEmail").setText("ann@example.com");
        field(form, "lc_edTitle").setText("App crashes");
        send(form);
        waitFor(() -> LCHelpCenter.getCurrentIssueId() != null);
        // Exactly one stored issue shows that the two refused sends made no request.
        assertEquals(1, server.getIssues().size()); // the refused sends sent nothing
        JSONObject issue = server.getIssue(LCHelpCenter.getCurrentIssueId());
        assertEquals("App crashes", issue.getString("title"));
        assertEquals("Ann", issue.getJSONObject("userInfo").getString("userName"));
        assertEquals("ann@example.com", issue.getJSONObject("userInfo").getString("email"));
        assertEquals("test-app", issue.getJSONObject("deviceInfo").getString("appId"));
        assertEquals(java.util.Locale.getDefault().toString(), issue.getString("langCode"));
        assertEquals("1", issue.getJSONArray("platform").getString(0));
        assertEquals(LCInstallation.d(), issue.getString("installId"));
        // A successful send finishes the form and opens another LCConversationActivity.
        assertTrue(form.isFinishing());

        LCConversationActivity conversation = next(LCConversationActivity.class);
        Fragment messages = conversation.getSupportFragmentManager().findFragmentByTag("messages_list");
        assertNotNull(conversation.getSupportFragmentManager().findFragmentByTag("input_tools"));
        final ListView list = ((LCMessagesFragment) messages).getListView();
        // The new screen shows the messages list and input tools, and its first message carries
        // the issue's title as content.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("App crashes", ((LCMessage) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void penDialogSetsTheBrushSizeAndMarksTheChosenSize() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LCDrawingActivity.class);
        LCDrawingActivity drawing = start(LCDrawingActivity.class, intent.putExtra("path", writeImage()));
        LCDrawingFragment fragment = (LCDrawingFragment) drawing.fragment;
        drawing.findViewById(ResourcesUtils.id("lc_btnPen")).performClick();
        ViewGroup sizes = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The pen dialog offers exactly three size buttons.
        assertEquals(3, sizes.getChildCount());
        int step = ResourcesUtils.dimen("lc_hc_default_brush_size");
        for (int i = 0; i < sizes.getChildCount(); i++) {
            sizes.getChildAt(i).performClick();
            // Button i sets a brush size of i + 1 times the default dimension, so a default of s
            // gives s, 2s and 3s; the delta of 0 requires an exact match.
            assertEquals((i + 1) * step, fragment.getPaintImageView().getBrushSize(), 0);
            for (int j = 0; j < sizes.getChildCount(); j++) {
                // After each click only the clicked button is selected, and the button chosen
                // before it is cleared.
                assertEquals(i == j, sizes.getChildAt(j).isSelected());
            }
        }
    }
}
