package as.leap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of an issue's conversation, from the app's user or from support.
 */
@LCClassName("_Message")
public class LCMessage extends LCObject {
    private static final String LOG_TAG = LCMessage.class.getName();

    /** Sent by this app's user. */
    public boolean mFromSelf;
    public boolean mIsSending;
    public boolean mSendFail;
    /** URL of the attached image. */
    public String mAttachment;

    private String issueId;
    private String localCachedFileName;
    private Date issueUpdatedAt;

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setContent(String content) {
        put("content", content);
    }

    public String getContent() {
        return getString("content");
    }

    public void setAttachment(String url) {
        mAttachment = url;
    }

    public String getAttachment() {
        return mAttachment;
    }

    public void setLocalCachedFileName(String name) {
        localCachedFileName = name;
    }

    public String getLocalCachedFileName() {
        return localCachedFileName;
    }

    /** True when its image is in the help center's files. */
    public boolean isCached() {
        return localCachedFileName != null && LCHelpCenter.readFile(localCachedFileName) != null;
    }

    /** True when its image can be fetched from its URL. */
    public boolean isVolleyCached() {
        return mAttachment != null;
    }

    public void setIssueUpdatedAt(Date date) {
        issueUpdatedAt = date;
    }

    /**
     * The issue's messages in time order. Messages of msgType "1" are the app user's own.
     */
    public static List<LCMessage> convertToMessages(LCIssue issue) {
        List<LCMessage> messages = new ArrayList<LCMessage>();
        if (issue.getMessages() == null) {
            return messages;
        }
        for (Map<String, Object> msg : issue.getMessages()) {
            LCMessage message = new LCMessage();
            try {
                message.parseJSON(new JSONObject(msg));
            } catch (JSONException e) {
                LCLog.e(LOG_TAG, e);
                continue;
            }
            message.issueId = issue.getObjectId();
            message.mFromSelf = "1".equals(message.getString("msgType"));
            List<String> attach = message.getList("attach");
            if (attach != null && !attach.isEmpty()) {
                message.mAttachment = attach.get(0);
            }
            messages.add(message);
        }
        Collections.sort(messages, new Comparator<LCMessage>() {
            @Override
            public int compare(LCMessage lhs, LCMessage rhs) {
                return lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
            }
        });
        return messages;
    }
}
