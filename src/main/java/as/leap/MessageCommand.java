/*
 * Builds the request that adds one message to an issue. It is a POST to help/issue/msg/ followed
 * by the message's issue id, with a JSON body of the content, attachment and message type. submit
 * always sends it through SaveObjectRequest, whatever the operation.
 */
package as.leap;

import as.leap.exception.LCException;
import as.leap.exception.LCExceptionHandler;
import com.android.volley.Request;
import as.leap.utils.LCUtils;
import as.leap.utils.Validator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCommand extends Command {
    private LCMessage message;

    public MessageCommand(Operation cmd, LCMessage m) {
        super(cmd);
        this.message = m;
        init();
    }

    void init() {
    }

    String buildUrl() {
        String path = getBaseUrl() + "help/issue";
        if (isAddMessage()) {
            // The path uses the id of the issue the message belongs to, not the message's own id.
            path = path + "/msg/" + message.getIssueId();
        }
        return path;
    }

    int getMethod() {
        return Request.Method.POST;
    }

    public void submit(LCCallback<?> callback) {
        SaveObjectRequest saveMessage = new SaveObjectRequest(this.message, this, callback);
        saveMessage.execute();
    }

    /**
     * For example, content "hi" with attachment "u" gives
     * {"content":"hi","attach":["u"],"msgType":"1"}. A null content or attachment leaves that key
     * out.
     */
    String buildBody() {
        JSONObject jsonRequest = null;
        if (isAddMessage()) {
            jsonRequest = new JSONObject();
            try {
                if (null != message.getContent()) {
                    jsonRequest.put("content", message.getContent());
                }
                if (null != message.getAttachment()) {
                    // The single attachment is wrapped in a one-element array.
                    JSONArray attachments = new JSONArray();
                    attachments.put(message.getAttachment());
                    jsonRequest.put("attach", attachments);
                }
                jsonRequest.put("msgType", "1");
                // This runs prepareOperations on the message. Its return value is not placed in
                // the body; only the fields set above are sent.
                prepareOperations(message);
            } catch (JSONException e) {
                throw LCExceptionHandler.encodeJsonError("msg", e);
            }
        } else {
            jsonRequest = new JSONObject();
        }
        return LCUtils.getString(jsonRequest);
    }

    @Override
    void parseResponse(JSONObject res) throws LCException {
        this.exception = Validator.validate(res);
        if (this.exception == null) {
            this.result = res;
        }
        handleResult(this.result, this.exception);
    }
}
