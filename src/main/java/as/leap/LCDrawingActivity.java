package as.leap;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Take a Bitmap as input and get output from drawing fragment.
 */
public class LCDrawingActivity extends LCSingleFragmentActivity
        implements LCDrawingFragment.SendAttachmentCallback {

    public static final int REQUEST_ATTACHMENT = 100;

    /**
     * Result extra key for the saved file name, read by LCConversationActivity.
     */
    public static final String EXTRA_FILE_NAME = "fileName";

    /**
     * The image path should be stored in the intent which start this activity.
     */
    @Override
    protected Fragment createFragment() {
        String fileName = null;

        // fileName stays null when there is no intent or no "path" extra, and is passed on as
        // null.
        if (getIntent() != null) {
            fileName = getIntent().getStringExtra("path");
        }

        return LCDrawingFragment.newInstance(fileName);
    }

    /**
     * Save the drawn image and return its file name to the caller.
     */
    @Override
    public void onAttachmentSend(String fileName, byte[] data) {
        // The file is written before the result is set, so the caller can read it by name.
        LCHelpCenter.writeFile(fileName, data);

        Intent result = new Intent();
        result.putExtra(EXTRA_FILE_NAME, fileName);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
