/*
 * Stand-in for the core client SDK's preferences helper (not the real SDK), over
 * SharedPreferences.
 */
package as.leap.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtils {
    private PreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static void clear(Context context, String file) {
        prefs(context, file).edit().clear().commit();
    }
}
