/*
 * Static entry point for the help center: it registers the four model subclasses when the class
 * loads, opens the FAQ and conversation screens, and keeps small pieces of state that the other
 * classes share. The current issue id, the last server message time and the new-message alert flag
 * all live in one preferences store named by LeapCloud.h(). Cached files such as images live under
 * the "hcfiles" file handle. getMessageCountInBackground ties these together: it reads the stored
 * time and issue id and hands them to LCIssueManager.findNewMessages.
 */
package as.leap;

import android.content.Context;
import android.content.Intent;

import as.leap.exception.LCException;
import as.leap.utils.FileHandle;
import as.leap.utils.FileHandles;
import as.leap.utils.LCUtils;
import as.leap.utils.PreferencesUtils;

import java.util.Date;
import java.util.List;

/**
 * The main class to provide helpcenter
 */
public final class LCHelpCenter {
    static {
        // Registration runs once, when the class is first initialized by any call into it.
        LCObject.registerSubclass(LCFaqSection.class);
        LCObject.registerSubclass(LCFaqItem.class);
        LCObject.registerSubclass(LCIssue.class);
        LCObject.registerSubclass(LCMessage.class);
    }

    /**
     * Held statically for the whole process and kept until replaced; a null callback may be
     * stored.
     */
    private static LCDialogFragment.ClickScoreCallback scoreClickCallback;

    private LCHelpCenter() {
    }

    private static FileHandle getFileHandle() {
        return LeapCloud.b("hcfiles");
    }

    static byte[] readFile(String name) {
        // Both file helpers resolve the name against the "hcfiles" handle. LCImageDialogFragment
        // checks the bytes returned here for null before decoding them.
        return FileHandles.absolute(getFileHandle(), name).tryReadBytes();
    }

    static void writeFile(String name, byte[] data) {
        FileHandles.absolute(getFileHandle(), name).tryWriteBytes(data);
    }

    /**
     * The time is stored as a string through LCUtils and parsed back in getLastMessageTime.
     * findNewMessages uses it, plus one millisecond, as the lower bound for new messages.
     */
    static void setLastMessageTime(Date date) {
        PreferencesUtils.putString(LeapCloud.getApplicationContext(), LeapCloud.h(), "lastMessageFromServer",
                LCUtils.dateToString(date));
    }

    static Date getLastMessageTime() {
        String value = PreferencesUtils.getString(LeapCloud.getApplicationContext(), LeapCloud.h(),
                "lastMessageFromServer", null);
        // With no stored value this returns null. If no date is passed either, findNewMessages
        // then returns without calling any callback.
        if (value != null) {
            return LCUtils.stringToDate(value);
        }
        return null;
    }

    /**
     * Alert new message
     *
     * @param isAllow allow
     */
    public static void allowAlertNewMessage(boolean isAllow) {
        PreferencesUtils.putBoolean(LeapCloud.getApplicationContext(), LeapCloud.h(), "alertNewMessage",
                isAllow);
    }

    /**
     * Message count
     *
     * @param callback count callback
     */
    public static void getMessageCountInBackground(final CountCallback callback) {
        // The count is -1 on any error. That includes the not-found error findNewMessages reports
        // when nothing comes back or every message came from the user. If no time was ever stored,
        // the callback is never invoked.
        Date date = getLastMessageTime();
        LCIssueManager.findNewMessages(getCurrentIssueId(), date, new FindCallback<LCMessage>() {
            @Override
            public void done(List<LCMessage> messages, LCException exception) {
                if (exception == null) {
                    callback.internalDone(messages.size(), null);
                } else {
                    callback.internalDone(-1, exception);
                }
            }
        });
    }

    /**
     * Is alert new message
     *
     * @return result
     */
    public static boolean isAlertNewMessage() {
        // Defaults to true, so alerts stay on until allowAlertNewMessage(false) is called.
        return PreferencesUtils.getBoolean(LeapCloud.getApplicationContext(), LeapCloud.h(), "alertNewMessage",
                true);
    }

    /**
     * Open faqs page
     *
     * @param context context
     */
    public static void openFaqs(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LCFaqListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Open conversations page
     *
     * @param context context
     */
    public static void openConversation(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LCConversationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set the score click callback
     *
     * @param callback the callback
     */
    public static void setOnScoreClickedCallback(LCDialogFragment.ClickScoreCallback callback) {
        scoreClickCallback = callback;
    }

    /**
     * Get score click callback
     *
     * @return the callback
     */
    static LCDialogFragment.ClickScoreCallback getScoreClickCallback() {
        return scoreClickCallback;
    }

    /**
     * set current issue to local storage
     *
     * @param issue the current issue
     */
    public static void setCurrentIssue(LCIssue issue) {
        // A null issue clears the whole store named by LeapCloud.h(). That also drops
        // lastMessageFromServer and alertNewMessage, not just issueId.
        if (issue == null) {
            PreferencesUtils.clear(LeapCloud.getApplicationContext(), LeapCloud.h());
        } else {
            PreferencesUtils.putString(LeapCloud.getApplicationContext(), LeapCloud.h(), "issueId",
                    issue.getObjectId());
        }
    }

    /**
     * get current issue id
     *
     * @return current issue id
     */
    static String getCurrentIssueId() {
        return PreferencesUtils.getString(LeapCloud.getApplicationContext(), LeapCloud.h(), "issueId", null);
    }
}
