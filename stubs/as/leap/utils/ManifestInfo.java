/*
 * Stand-in for the core client SDK's manifest reader (not the real SDK).
 */
package as.leap.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ManifestInfo {
    private ManifestInfo() {
    }

    /** The app's version name, or null when it has none. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
