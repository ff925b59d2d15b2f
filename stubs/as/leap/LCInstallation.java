/*
 * Stand-in for the core client SDK's installation (not the real SDK): an id made once per app
 * install and kept in its own preferences file.
 */
package as.leap;

import as.leap.utils.PreferencesUtils;

import java.util.UUID;

public final class LCInstallation {
    private static final String FILE = "lc_installation";

    private LCInstallation() {
    }

    /** This installation's id. */
    static String d() {
        String id = PreferencesUtils.getString(LeapCloud.getApplicationContext(), FILE, "installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferencesUtils.putString(LeapCloud.getApplicationContext(), FILE, "installationId", id);
        }
        return id;
    }
}
