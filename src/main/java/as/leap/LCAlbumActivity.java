package as.leap;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import as.leap.utils.ResourcesUtils;

/**
 * Activity that lets the user pick an image from the system image library.
 */
public class LCAlbumActivity extends LCSingleFragmentActivity
        implements LCAlbumFragment.SelectBitmapCallback {

    @Override
    protected Fragment createFragment() {
        return new LCAlbumFragment();
    }

    /**
     * The SelectBitmapCallback will be called when the user picked a image,
     * start the drawing activity to add marks on the bitmap.
     *
     * @param path Selected image's absolute path.
     */
    @Override
    public void onBitmapSelected(String path) {
        // Reuses the launching intent, retargeted, so any extras it carries reach
        // LCDrawingActivity together with "path".
        Intent intent = getIntent();
        intent.setClass(this, LCDrawingActivity.class);
        intent.putExtra("path", path);
        // The request code is matched in onActivityResult below.
        startActivityForResult(intent, LCDrawingActivity.REQUEST_ATTACHMENT);

        overridePendingTransition(ResourcesUtils.anim("lc_hc_slide_in_bottom"),
                ResourcesUtils.anim("lc_hc_fade_out"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled drawing leaves the album open so the user can pick another image.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case LCDrawingActivity.REQUEST_ATTACHMENT:
                // Passes the drawing result, which holds the file name extra, unchanged to whoever
                // opened the album, then closes.
                setResult(Activity.RESULT_OK, data);
                finish();
        }
    }
}
