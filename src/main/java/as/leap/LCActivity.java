/*
 * Base activity that turns on the action bar's home-as-up button unless a subclass sets
 * homeUpDisabled. On tablets it also shrinks its own window to 80% of the screen in each
 * dimension.
 */
package as.leap;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import as.leap.utils.DeviceInfo;

public abstract class LCActivity extends ActionBarActivity {

    /**
     * Disable the home-as-up function.
     */
    protected boolean homeUpDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeUpDisabled is read only here, so a subclass must set it before super.onCreate runs;
        // a later change has no effect.
        if (getSupportActionBar() != null && !homeUpDisabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Resize the activity on tablets.
        if (DeviceInfo.isTabletDevice(this)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Each side is scaled and truncated, e.g. a 1280 px wide screen gives a 1024 px wide
            // window.
            lp.width = (int) (dm.widthPixels * 0.80);
            lp.height = (int) (dm.heightPixels * 0.80);
            getWindow().setAttributes(lp);
        }
    }
}
