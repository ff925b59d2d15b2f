/*
 * Stand-in for the core client SDK's LeapCloud entry point (not the real SDK): it keeps the
 * application context, the app id and the help-center service's base URL that a host sets.
 */
package as.leap;

import android.content.Context;

import as.leap.utils.FileHandle;

import java.io.File;

public final class LeapCloud {
    /** The SDK version string. */
    static final String e = "stub-1.0";

    private static Context applicationContext;
    private static String applicationId;
    private static String serverUrl;

    private LeapCloud() {
    }

    /**
     * Start the SDK: a host calls this once before it opens any help-center screen.
     */
    public static void initialize(Context context, String appId) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
    }

    /**
     * The base URL of the help-center service, ending with a slash.
     */
    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    static String getServerUrl() {
        return serverUrl;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** A folder of the given name in the app's files dir. */
    static FileHandle b(String folder) {
        return new FileHandle(new File(applicationContext.getFilesDir(), folder));
    }

    /** Name of the help center's SharedPreferences file. */
    static String h() {
        return "lc_helpcenter";
    }

    /** The app id. */
    static String f() {
        return applicationId;
    }
}
