/*
 * Stand-in for the core client SDK's logger (not the real SDK), over android.util.Log.
 */
package as.leap;

import android.util.Log;

public final class LCLog {
    private LCLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
