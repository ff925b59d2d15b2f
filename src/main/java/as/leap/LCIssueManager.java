package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import as.leap.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Issue Manager to create an issue, find issues, add messages
 */
public final class LCIssueManager {

    private LCIssueManager() {
    }

    /**
     * create a new issue
     *
     * @param issue    the LCIssue to create
     * @param callback the callback when the save finishes
     */
    public static void saveInBackground(final LCIssue issue, final SaveCallback callback) {
        // Device info is filled only if absent, but langCode is overwritten with the current
        // locale on every save.
        issue.updateDeviceInfo();
        issue.put("langCode", DeviceInfo.getLocale());
        Command command = new IssueCommand(Command.Type.SAVE, issue);
        command.execute(callback);
    }

    /**
     * find all issues of this installation
     *
     * @param query    the LCQuery to filter or limit issues
     * @param callback the callback receiving the issue list
     */
    public static void findAllInBackground(LCQuery<LCIssue> query, final FindCallback<LCIssue> callback) {
        // A null query means all issues. In every case the query is narrowed to this
        // installation's installId, and the passed-in query object itself receives that
        // constraint.
        if (query == null) {
            query = LCQuery.getQuery(LCIssue.class);
        }
        query.whereEqualTo("installId", LCInstallation.d());
        Command command = new IssueCommand(
                Command.Type.FIND, query);
        command.execute(callback);
    }

    /**
     * find all issues of this installation
     *
     * @param query    the LCQuery to filter or limit issues
     * @param callback the callback receiving the issue list
     */
    public static void findAllInBackground(LCQuery<LCIssue> query, long msgValidTime, final FindCallback<LCIssue> callback) {
        // Same narrowing as the overload without msgValidTime.
        if (query == null) {
            query = LCQuery.getQuery(LCIssue.class);
        }
        query.whereEqualTo("installId", LCInstallation.d());
        Command command = new IssueCommand(Command.Type.FIND, msgValidTime, query);
        command.execute(callback);
    }

    /**
     * get the issue by specified issueId
     *
     * @param issueId  the issue id
     * @param callback the callback receiving the LCIssue with this issueId
     */
    public static void getInBackground(String issueId, final GetCallback<LCIssue> callback) {
        LCQuery<LCIssue> query = LCQuery.getQuery(LCIssue.class);
        // With a null issueId there is no objectId filter, so the first issue of this installation
        // is returned.
        if (issueId != null) {
            query.whereEqualTo("objectId", issueId);
        }
        findFirstIssue(query, callback);
    }

    /**
     * get the issue by specified issueId
     *
     * @param issueId  the issue id
     * @param callback the callback receiving the LCIssue with this issueId
     */
    public static void getInBackground(String issueId, long msgValidTime, final GetCallback<LCIssue> callback) {
        LCQuery<LCIssue> query = LCQuery.getQuery(LCIssue.class);
        if (issueId != null) {
            query.whereEqualTo("objectId", issueId);
        }
        findFirstIssueWithMsgValidTime(query, msgValidTime, callback);
    }


    /**
     * find the first issue of the query
     *
     * @param query    the specified LCQuery
     * @param callback the callback receiving the first LCIssue of the query
     */
    private static void findFirstIssue(LCQuery<LCIssue> query, final GetCallback<LCIssue> callback) {
        findAllInBackground(query, new FindCallback<LCIssue>() {
            @Override
            public void done(List<LCIssue> result, LCException e) {
                if (e != null) {
                    callback.internalDone(null, e);
                } else {
                    callback.internalDone(result.get(0), null);
                }
            }
        });
    }

    /**
     * find the first issue of the query
     *
     * @param query    the specified LCQuery
     * @param callback the callback receiving the first LCIssue of the query
     */
    private static void findFirstIssueWithMsgValidTime(LCQuery<LCIssue> query, long msgValidTime, final GetCallback<LCIssue> callback) {
        findAllInBackground(query, msgValidTime, new FindCallback<LCIssue>() {
            @Override
            public void done(List<LCIssue> result, LCException e) {
                if (e != null) {
                    callback.internalDone(null, e);
                } else {
                    callback.internalDone(result.get(0), null);
                }
            }
        });
    }

    /**
     * add an message to an issue
     *
     * @param message  the message to add
     * @param callback the callback when the save finishes
     */
    public static void addMessageInBackground(final LCMessage message, final SaveCallback callback) {
        Command command = new MessageCommand(Command.Type.ADD_MESSAGE, message);
        command.execute(new SaveCallback() {
            @Override
            public void done(LCException e) {
                // On success, the message's updatedAt is copied to its issue-updated time before
                // the caller is told. The caller gets null on success and the error otherwise.
                if (e == null) {
                    message.setIssueUpdatedAt(message.getUpdatedAt());
                    callback.internalDone(null, null);
                } else {
                    callback.internalDone(null, e);
                }
            }
        });
    }

    /**
     * get the new messages
     *
     * @param issueId  the issue id
     * @param callback callback.result would be the message list
     */
    public static void findNewMessages(String issueId, final FindCallback<LCMessage> callback) {
        // Same as passing a null date.
        findNewMessages(issueId, null, callback);
    }

    /**
     * get the new messages
     *
     * @param issueId  the issue id
     * @param date     from date
     * @param callback callback.result would be the message list
     */
    public static void findNewMessages(String issueId, Date date, final FindCallback<LCMessage> callback) {
        // A null date falls back to the stored last message time. If that is also null, the method
        // returns without ever calling the callback.
        Date from = date;
        if (from == null) {
            from = LCHelpCenter.getLastMessageTime();
        }
        if (from == null) {
            return;
        }
        getInBackground(issueId, from.getTime() + 1, new GetCallback<LCIssue>() {
            @Override
            public void done(LCIssue obj, LCException e) {
                if (e != null) {
                    callback.internalDone(null, e);
                } else {
                    List<LCMessage> messages = new ArrayList<LCMessage>();
                    for (LCMessage msg : LCMessage.convertToMessages(obj)) {
                        // Messages flagged as from self are skipped, so only replies are returned.
                        if (msg.mFromSelf) {
                            continue;
                        }
                        messages.add(msg);
                    }
                    // An empty result is reported as a not-found error rather than as an empty
                    // list.
                    if (messages.size() > 0) {
                        callback.internalDone(messages, null);
                    } else {
                        callback.internalDone(null, LCExceptionHandler.notFound());
                    }
                }
            }
        });
    }
}
