/*
 * Stand-in for the core client SDK's debug switch (not the real SDK): debug is the host app's
 * debuggable flag.
 */
package as.leap;

import android.content.pm.ApplicationInfo;

public final class TestUtils {
    private TestUtils() {
    }

    public static boolean isDebug() {
        return (LeapCloud.getApplicationContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
