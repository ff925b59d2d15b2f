/*
 * Full-screen host for LCImageDialogFragment: it hides the title and action bar, then forwards the
 * image URL and cached file name from its launching intent to the fragment.
 */
package as.leap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Window;

/**
 * Image dialog activity
 */

public class LCImageDialogActivity extends LCSingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        homeUpDisabled = true;
        // Requested before super.onCreate runs, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected Fragment createFragment() {
        // Missing extras stay null and are passed through unchanged.
        String url = null;
        String cachedName = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(LCImageDialogFragment.EXTRA_URL);
            cachedName = intent.getStringExtra(LCImageDialogFragment.EXTRA_CACHED_NAME);
        }
        return LCImageDialogFragment.newInstance(url, cachedName);
    }
}
