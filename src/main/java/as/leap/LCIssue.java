/*
 * Client-side model of a help-center issue stored under the class name "_Issue". Setters write
 * plain fields, and updateDeviceInfo attaches a snapshot of app and device details. fillDefaults
 * adds platform and installation fields while the object is transient. Statuses travel as string
 * codes, which Status converts in both directions.
 */
package as.leap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import as.leap.utils.DeviceInfo;
import as.leap.utils.ManifestInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@LCClassName("_Issue")
public class LCIssue extends LCObject {
    private static final String LOG_TAG = LCIssue.class.getName();
    private final String titleKey = "title";
    private final String contentKey = "content";
    private final String platformKey = "platform";
    private final String attachKey = "attach";
    private final String installIdKey = "installId";
    private final String deviceLogsKey = "deviceLogs";
    private final String userNameKey = "userName";
    private final String emailKey = "email";
    private final String userInfoKey = "userInfo";
    private final String langCodeKey = "langCode";
    private final String tzKey = "tz";
    private final String statusKey = "status";
    private final String msgsKey = "msgs";
    private final String deviceInfoKey = "deviceInfo";

    @Override
    boolean isSyncable() {
        return false;
    }

    public void updateDeviceInfo() {
        // Once a deviceInfo key exists, nothing is rebuilt. If a lookup fails, the error is logged
        // and nothing is stored, because the put comes last, so a later call tries again.
        if (has(deviceInfoKey)) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            PackageManager pm = LeapCloud.getApplicationContext().getPackageManager();
            String pkgName = LeapCloud.getApplicationContext().getPackageName();
            String vname = ManifestInfo.getAppVersion(LeapCloud.getApplicationContext());
            String appname = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString();
            Context c = LeapCloud.getApplicationContext();
            jsonObj.put("appId", LeapCloud.f());
            jsonObj.put("appVersion", vname);
            jsonObj.put("appName", appname);
            jsonObj.put("deviceModel",
                    DeviceInfo.getDeviceMode());
            jsonObj.put("osVersion",
                    DeviceInfo.getOSVersion());
            jsonObj.put("deviceType", DeviceInfo.getDeviceType());
            jsonObj.put("network", DeviceInfo.getNetwork(c));
            jsonObj.put("national", DeviceInfo.getNational());
            jsonObj.put("language", DeviceInfo.getLocale());
            jsonObj.put("sdkVersion", LeapCloud.e);
            put(deviceInfoKey, jsonObj);
        } catch (JSONException e) {
            LCLog.e(LOG_TAG, e);
        } catch (PackageManager.NameNotFoundException e) {
            LCLog.e(LOG_TAG, "cannot load PackageInfo");
        }
    }

    /**
     * set the title of an issue
     *
     * @param title the title
     */
    public void setTitle(String title) {
        put(titleKey, title);
    }

    /**
     * set the content of the issue
     *
     * @param content issue content
     */
    public void setContent(String content) {
        put(contentKey, content);
    }

    /**
     * get content
     *
     * @return issue content
     */
    public String getContent() {
        return getString(contentKey);
    }

    /**
     * add attach file
     *
     * @param filename only one file is allowed
     */
    public void addAttach(String filename) {
        // Replaces any earlier attachment with a one-element list, so a second call drops the
        // first file.
        put(attachKey, Arrays.asList(filename));
    }

    /**
     * get conversations of the issue
     *
     * @return conversation list
     */
    public List<Map<String, Object>> getMessages() {
        // Returns null rather than an empty list when the issue has no msgs field. The cast is
        // unchecked, so element types are not verified here.
        if (!has(msgsKey)) {
            return null;
        }
        return (List<Map<String, Object>>) getList(msgsKey);
    }

    @Override
    void fillDefaults() {
        super.fillDefaults();
        // Defaults are added only while isTransient() holds and only for keys not yet set; the
        // platform default is the list ["1"].
        if (isTransient()) {
            if (!has(platformKey)) {
                put(platformKey, Arrays.asList("1"));
            }
            // installId is skipped when LCInstallation.d() is null or empty, which leaves the key
            // absent.
            if (!has(installIdKey) && !TextUtils.isEmpty(LCInstallation.d())) {
                put(installIdKey, LCInstallation.d());
            }
        }
    }

    /**
     * set user info about the issue
     *
     * @param userName user name
     * @param email    email
     */
    public void setUserInfo(String userName, String email) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(userNameKey, userName);
        // The email is left out when null or empty, while the userName entry is always written,
        // even if null.
        if (!TextUtils.isEmpty(email)) {
            map.put(emailKey, email);
        }
        put(userInfoKey, map);
    }

    public Map<String, String> getUserInfo() {
        if (has(userInfoKey)) {
            return getMap(userInfoKey);
        }
        return null;
    }

    /**
     * change the status
     *
     * @param status new status
     */
    public void changeStatus(Status status) {
        // Stores the code string rather than the enum: RESOLVED is saved as "2", which getStatus
        // maps back.
        put(statusKey, status.getCode());
    }

    public Status getStatus() {
        return Status.getStatus(getString(statusKey));
    }

    public String getLangCode() {
        return getString(langCodeKey);
    }

    /**
     * Issue status
     */
    public static enum Status {
        /**
         * issue in progress
         */
        IN_PROGRESS("1"),
        /**
         * issue rejected
         */
        REJECTED("3"),
        /**
         * issue resolved
         */
        RESOLVED("2"),
        /**
         * issue closed by user
         */
        CLOSE_BY_APP_USER("4"),
        /**
         * closed by system
         */
        CLOSE_BY_SYSTEM("5"),
        /**
         * issue created
         */
        CREATED("0");

        String code;

        Status(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * A missing status gives null, but any other unmatched code maps to CREATED: "0" and an
         * unknown "9" both return CREATED.
         */
        public static Status getStatus(String statusCode) {
            if (statusCode == null) {
                return null;
            }
            if ("1".equals(statusCode)) {
                return IN_PROGRESS;
            } else if ("2".equals(statusCode)) {
                return RESOLVED;
            } else if ("3".equals(statusCode)) {
                return REJECTED;
            } else if ("4".equals(statusCode)) {
                return CLOSE_BY_APP_USER;
            } else if ("5".equals(statusCode)) {
                return CLOSE_BY_SYSTEM;
            }
            return CREATED;
        }
    }
}
